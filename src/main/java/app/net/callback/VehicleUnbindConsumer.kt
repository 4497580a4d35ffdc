/*
 * Hands a VehicleUnbind result, null included, to the LiveData read from the shared Ref at call
 * time, so observers of that instance see it.
 */
package app.net.callback

import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.VehicleUnbind
import kotlin.jvm.internal.Ref

class VehicleUnbindConsumer(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<VehicleUnbind>>
) : Function1<VehicleUnbind?, Unit> {
    override fun invoke(res: VehicleUnbind?) {
        liveDataRef.element.value = res
    }
}
