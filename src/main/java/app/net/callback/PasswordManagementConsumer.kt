/*
 * Writes each PasswordManagement result, null included, into whatever LiveData the shared Ref
 * holds when invoked, so the Ref must be filled first.
 */
package app.net.callback

import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.PasswordManagement
import kotlin.jvm.internal.Ref

class PasswordManagementConsumer(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<PasswordManagement>>
) : Function1<PasswordManagement?, Unit> {
    override fun invoke(res: PasswordManagement?) {
        liveDataRef.element.value = res
    }
}
