/*
 * Logs each RechargeQuery result, then sets it, null included, on the LiveData held by the Ref;
 * setValue needs the main thread, where Retrofit delivers Android callbacks.
 */
package app.net.callback

import android.util.Log
import androidx.lifecycle.MutableLiveData
import cn.weldavik.e.model.RechargeQuery
import kotlin.jvm.internal.Ref

class RechargeQueryConsumer(
    val liveDataRef: Ref.ObjectRef<MutableLiveData<RechargeQuery>>
) : Function1<RechargeQuery?, Unit> {
    override fun invoke(res: RechargeQuery?) {
        Log.e("xxx", "<//rechargeQuery//>${res}")
        liveDataRef.element.value = res
    }
}
