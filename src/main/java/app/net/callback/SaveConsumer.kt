/*
 * Puts each Save result, null included, into the LiveData held by the Ref at call time, on the
 * main thread.
 */
package app.net.callback

import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.Save
import kotlin.jvm.internal.Ref

class SaveConsumer(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<Save>>
) : Function1<Save?, Unit> {
    override fun invoke(res: Save?) {
        liveDataRef.element.value = res
    }
}
