package app.repository

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref

/**
 * Writes the LiveData current in the reference at call time; null passes through.
 */
class LiveDataFunction<T>(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<T>>
) : Function1<T?, Unit> {
    override fun invoke(res: T?) {
        liveDataRef.element.value = res
    }
}
