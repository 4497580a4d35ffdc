/*
 * Writes a RechargeRepair result, possibly null, into the LiveData read from the Ref on each call,
 * so observers of that instance get it.
 */
package app.net.callback

import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.RechargeRepair
import kotlin.jvm.internal.Ref

class RechargeRepairConsumer(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<RechargeRepair>>
) : Function1<RechargeRepair?, Unit> {
    override fun invoke(res: RechargeRepair?) {
        liveDataRef.element.value = res
    }
}
