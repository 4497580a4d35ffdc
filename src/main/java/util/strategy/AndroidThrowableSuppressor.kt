package util.strategy

import util.suppress.JvmThrowableSuppressor

open class AndroidThrowableSuppressor : JvmThrowableSuppressor() {

    override fun b(): ca.c_2 {
        return da.a_2()
    }
}
