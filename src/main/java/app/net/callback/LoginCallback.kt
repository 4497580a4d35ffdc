package app.net.callback

import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.Login
import kotlin.jvm.internal.Ref

/**
 * Writes the LiveData current in the reference at call time; null passes through.
 */
class LoginCallback(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<Login>>
) : Function1<Login?, Unit> {
    override fun invoke(res: Login?) {
        liveDataRef.element.value = res
    }
}
