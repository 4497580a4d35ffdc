/*
 * Pairs a status code and reason phrase with a required LoginData payload.
 */
package cn.weldavik.e.model

data class Login(
    var status: Int,
    var reasonPhrase: String,
    var data: LoginData
)
