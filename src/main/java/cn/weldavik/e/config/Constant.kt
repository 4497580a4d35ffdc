package cn.weldavik.e.config

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor

object Constant {

    /** WeChat open-platform app id; the same placeholder as NFCRechargeActivity's. */
    const val APP_ID = "WECHAT_APP_ID_PLACEHOLDER"

    /**
     * Setting "etc.server" (a system property, e.g. http://127.0.0.1:8080): when given, every
     * request of the app's HTTP client goes to that server instead of the host written in the
     * code, path and query unchanged. Unset, requests go where the code says.
     */
    @JvmField
    val REDIRECT = Interceptor { chain ->
        val server = System.getProperty("etc.server")?.toHttpUrlOrNull()
        val request = chain.request()
        if (server == null) chain.proceed(request)
        else chain.proceed(
            request.newBuilder().url(
                request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
            ).build()
        )
    }
}
