/*
 * Holds the token, mobile and loginDate strings, all non-null and mutable.
 */
package cn.weldavik.e.model

data class LoginData(
    var token: String,
    var mobile: String,
    var loginDate: String
)
