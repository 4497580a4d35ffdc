/*
 * Declares the backend endpoints for Retrofit: each method binds a relative path to a Call whose
 * reply body is parsed into the named model class. All but logout and getClauseData POST a JSON
 * RequestBody that the caller builds, while those two are GETs with one query parameter. A call
 * does nothing until it is executed or enqueued. recharge/start is declared twice, so one request
 * can be read as either RechargeRepair or RechargeStart. The companion holds the OkHttp client
 * with the Constant.REDIRECT interceptor added.
 */
package api

import cn.weldavik.e.config.Constant
import cn.weldavik.e.model.*
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The app's backend; replies are {status (200 ok), reasonPhrase, data}. */
interface ApiService {

    @POST("user/smsLogin")
    fun smsLogin(@Body body: RequestBody): Call<Login>

    @POST("user/register")
    fun register(@Body body: RequestBody): Call<Register>

    @POST("user/resetPassword")
    fun resetPassword(@Body body: RequestBody): Call<PasswordManagement>

    /**
     * mobile goes into the URL as a query parameter, which Retrofit URL-encodes, not into a
     * request body.
     */
    @GET("user/logout")
    fun logout(@Query("mobile") mobile: String): Call<Logout>

    @GET("clause/data")
    fun getClauseData(@Query("title") title: String): Call<ClauseData>

    @POST("news/list")
    fun getNewsList(@Body body: RequestBody): Call<News>

    @POST("vehicle/list")
    fun fetchVehicles(@Body body: RequestBody): Call<VehicleList>

    @POST("vehicle/save")
    fun saveVehicle(@Body body: RequestBody): Call<Save>

    @POST("vehicle/unbind")
    fun unbindVehicle(@Body body: RequestBody): Call<VehicleUnbind>

    @POST("activation/save")
    fun saveActivation(@Body body: RequestBody): Call<ActivateRecordSave>

    @POST("vehicle/black")
    fun blackStatus(@Body body: RequestBody): Call<VehicleBlack>

    @POST("record/activation")
    fun queryActivationRecords(@Body body: RequestBody): Call<ActivateRecord>

    @POST("record/recharge")
    fun queryRechargeRecords(@Body body: RequestBody): Call<RechargeRecord>

    @POST("record/pass")
    fun queryPassRecords(@Body body: RequestBody): Call<VehiclePass>

    @POST("recharge/query")
    fun postRecharge(@Body body: RequestBody): Call<RechargeQuery>

    /**
     * Same path and body shape as rechargeStart below; only the model the reply is parsed into
     * differs.
     */
    @POST("recharge/start")
    fun postRechargeStart(@Body body: RequestBody): Call<RechargeRepair>

    /** The first card write after payment (WXPayEntryActivity): same request, rewriteFlag "0". */
    @POST("recharge/start")
    fun rechargeStart(@Body body: RequestBody): Call<RechargeStart>

    @POST("recharge/end")
    fun postRechargeEnd(@Body body: RequestBody): Call<RechargeEnd>

    @POST("recharge/order")
    fun createRechargeOrder(@Body body: RequestBody): Call<RechargePre>

    @POST("log/upload")
    fun uploadLog(@Body body: RequestBody): Call<LogData>

    companion object {
        /** The app's one OkHttp client (Retrofit, the gateway and upload requests). */
        @JvmField
        val httpClient: OkHttpClient = OkHttpClient.Builder().addInterceptor(Constant.REDIRECT).build()
    }
}
