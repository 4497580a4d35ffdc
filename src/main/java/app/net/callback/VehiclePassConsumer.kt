/*
 * Sets each VehiclePass result, possibly null, on the LiveData held in the Ref when invoked, so
 * the Ref must be filled first.
 */
package app.net.callback

import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.VehiclePass
import kotlin.jvm.internal.Ref

class VehiclePassConsumer(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<VehiclePass>>
) : Function1<VehiclePass?, Unit> {
    override fun invoke(res: VehiclePass?) {
        liveDataRef.element.value = res
    }
}
