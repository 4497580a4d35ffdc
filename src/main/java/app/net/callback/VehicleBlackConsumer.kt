/*
 * Writes every VehicleBlack result, possibly null, to the LiveData the shared Ref holds when the
 * callback runs.
 */
package app.net.callback

import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.VehicleBlack
import kotlin.jvm.internal.Ref

class VehicleBlackConsumer(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<VehicleBlack>>
) : Function1<VehicleBlack?, Unit> {
    override fun invoke(res: VehicleBlack?) {
        liveDataRef.element.value = res
    }
}
