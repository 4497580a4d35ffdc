/*
 * Hands every RechargeRecord result, null included, to the LiveData the Ref holds at invoke time,
 * so the Ref must be filled first.
 */
package app.net.callback

import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.RechargeRecord
import kotlin.jvm.internal.Ref

class RechargeRecordConsumer(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<RechargeRecord>>
) : Function1<RechargeRecord?, Unit> {
    override fun invoke(res: RechargeRecord?) {
        liveDataRef.element.value = res
    }
}
