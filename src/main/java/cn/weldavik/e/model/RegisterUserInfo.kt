/*
 * Holds three non-null mutable strings, token, phone and guid, compared by value.
 */
package cn.weldavik.e.model

data class RegisterUserInfo(
    var token: String,
    var phone: String,
    var guid: String
)
