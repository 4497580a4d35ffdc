package util.suppress

open class JvmThrowableSuppressor : v9.a_2() {

    override fun a(base: Throwable, suppressed: Throwable) {
        base.addSuppressed(suppressed)
    }
}
