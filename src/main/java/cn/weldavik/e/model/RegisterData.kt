/*
 * Single-field wrapper that nests RegisterUserInfo one level below RegisterData.
 */
package cn.weldavik.e.model

data class RegisterData(
    var userInfo: RegisterUserInfo
)
