/*
 * Sets each RechargeStart result, null included, on the LiveData stored in the shared Ref; the Ref
 * must hold one before the call returns.
 */
package app.net.callback

import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.RechargeStart
import kotlin.jvm.internal.Ref

class RechargeStartConsumer(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<RechargeStart>>
) : Function1<RechargeStart?, Unit> {
    override fun invoke(res: RechargeStart?) {
        liveDataRef.element.value = res
    }
}
