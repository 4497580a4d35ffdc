/*
 * Wraps each gateway call of the screens in one pattern. request takes the reference from
 * DialogHelper.showDialog and puts a fresh MutableLiveData in it. It then enqueues the Retrofit
 * call with an ApiCallback around a consumer bound to that reference, and returns the LiveData.
 * The public methods differ only in the api method and the consumer that writes the reply.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.callbacks.DialogHelper
import app.net.callback.*
import app.repository.LiveDataFunction
import cn.weldavik.e.model.*
import okhttp3.RequestBody
import retrofit2.Call

/**
 * The screens' requests: each shows the loading dialog, enqueues the call and hands back the
 * LiveData that the reply is written into.
 */
class ActivityRecordService(@JvmField val requestContext: RequestContext) : ViewModel() {

    /**
     * consumer gets the reference, not the LiveData, so it writes to whatever element holds when
     * the reply arrives, as LogoutConsumer does.
     */
    private fun <T> request(call: (RequestBody) -> Call<T>, body: RequestBody,
                            consumer: (kotlin.jvm.internal.Ref.ObjectRef<MutableLiveData<T>>) -> (T?) -> Unit): MutableLiveData<T> {
        val result = DialogHelper.showDialog<T>(requestContext.dialog)
        // Must be set before enqueue: the consumer reads element when the reply comes, and the
        // caller receives this same instance.
        result.element = MutableLiveData()
        call(body).enqueue(ApiCallback(requestContext, consumer(result)))
        return result.element
    }

    fun fetchVehicles(body: RequestBody) = request(requestContext.api::fetchVehicles, body, ::VehicleListConsumer)

    fun saveVehicle(body: RequestBody) = request(requestContext.api::saveVehicle, body, ::SaveConsumer)

    fun unbindVehicle(body: RequestBody) = request(requestContext.api::unbindVehicle, body, ::VehicleUnbindConsumer)

    fun saveActivation(body: RequestBody) = request(requestContext.api::saveActivation, body) { LiveDataFunction(it) }

    fun blackStatus(body: RequestBody) = request(requestContext.api::blackStatus, body, ::VehicleBlackConsumer)

    fun postRecharge(body: RequestBody) = request(requestContext.api::postRecharge, body, ::RechargeQueryConsumer)

    fun postRechargeStart(body: RequestBody) = request(requestContext.api::postRechargeStart, body, ::RechargeRepairConsumer)

    fun rechargeStart(body: RequestBody) = request(requestContext.api::rechargeStart, body, ::RechargeStartConsumer)

    fun postRechargeEnd(body: RequestBody) = request(requestContext.api::postRechargeEnd, body, ::RechargeEndConsumer)

    fun createRechargeOrder(body: RequestBody) = request(requestContext.api::createRechargeOrder, body, ::RechargePreConsumer)

    fun uploadLog(body: RequestBody) = request(requestContext.api::uploadLog, body) { LiveDataFunction(it) }
}
