/*
 * Passes a RechargeEnd result, possibly null, into the LiveData found in the Ref at call time, not
 * at construction.
 */
package app.net.callback

import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.RechargeEnd
import kotlin.jvm.internal.Ref

class RechargeEndConsumer(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<RechargeEnd>>
) : Function1<RechargeEnd?, Unit> {
    override fun invoke(res: RechargeEnd?) {
        liveDataRef.element.value = res
    }
}
