/*
 * Delivers a VehicleList result, null included, through the LiveData in the Ref, which is read on
 * each invoke.
 */
package app.net.callback

import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.VehicleList
import kotlin.jvm.internal.Ref

class VehicleListConsumer(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<VehicleList>>
) : Function1<VehicleList?, Unit> {
    override fun invoke(res: VehicleList?) {
        liveDataRef.element.value = res
    }
}
