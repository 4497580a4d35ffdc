/*
 * Forwards addSuppressed to Throwable.addSuppressed, attaching the suppressed throwable to base.
 * The class is open so that subclasses can override more.
 */
package util.suppress

import platform.PlatformRandom

open class JvmThrowableSuppressor : PlatformRandom() {

    override fun addSuppressed(base: Throwable, suppressed: Throwable) {
        base.addSuppressed(suppressed)
    }
}
