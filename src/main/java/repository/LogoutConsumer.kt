package repository

import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.Logout
import kotlin.jvm.internal.Ref

/**
 * Writes the LiveData current in the reference at call time; null passes through.
 */
class LogoutConsumer(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<Logout>>
) : Function1<Logout?, Unit> {
    override fun invoke(res: Logout?) {
        liveDataRef.element.value = res
    }
}
