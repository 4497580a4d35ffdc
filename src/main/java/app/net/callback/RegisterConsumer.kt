/*
 * Copies a Register result, possibly null, into the LiveData the Ref holds when invoked rather
 * than when built.
 */
package app.net.callback

import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.Register
import kotlin.jvm.internal.Ref

class RegisterConsumer(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<Register>>
) : Function1<Register?, Unit> {
    override fun invoke(res: Register?) {
        liveDataRef.element.value = res
    }
}
