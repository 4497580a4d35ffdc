package platform

import app.util.random.RandomSource
import app.util.random.ThreadLocalRandomSource
import util.strategy.AndroidThrowableSuppressor

/**
 * What differs between Java runtimes: adding a suppressed exception and the default random
 * source. [instance] is the one for this runtime (Java 8 and later).
 */
open class PlatformRandom {

    open fun addSuppressed(base: Throwable, suppressed: Throwable) {
        base.addSuppressed(suppressed)
    }

    open fun defaultSource(): RandomSource = ThreadLocalRandomSource()

    companion object {
        @JvmField
        val instance: PlatformRandom = AndroidThrowableSuppressor()
    }
}
