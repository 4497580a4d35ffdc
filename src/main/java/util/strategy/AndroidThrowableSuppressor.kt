/*
 * Inherits addSuppressed from JvmThrowableSuppressor and overrides only defaultSource, which
 * returns a new ThreadLocalRandomSource on every call.
 */
package util.strategy

import app.util.random.RandomSource
import app.util.random.ThreadLocalRandomSource
import util.suppress.JvmThrowableSuppressor

open class AndroidThrowableSuppressor : JvmThrowableSuppressor() {

    override fun defaultSource(): RandomSource {
        return ThreadLocalRandomSource()
    }
}
