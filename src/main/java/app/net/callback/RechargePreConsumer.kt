/*
 * Stores each RechargePre result, null included, as the value of the LiveData the Ref holds when
 * the callback fires.
 */
package app.net.callback

import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.RechargePre
import kotlin.jvm.internal.Ref

class RechargePreConsumer(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<RechargePre>>
) : Function1<RechargePre?, Unit> {
    override fun invoke(res: RechargePre?) {
        liveDataRef.element.value = res
    }
}
