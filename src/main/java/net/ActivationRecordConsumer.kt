package net

import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.ActivateRecord
import kotlin.jvm.internal.Ref

/**
 * Writes the LiveData current in the reference at call time; null passes through.
 */
class ActivationRecordConsumer(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<ActivateRecord>>
) : Function1<ActivateRecord?, Unit> {
    override fun invoke(res: ActivateRecord?) {
        liveDataRef.element.value = res
    }
}
