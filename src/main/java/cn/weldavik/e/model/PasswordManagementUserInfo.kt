/*
 * Groups a token, phone number and guid into one mutable value with data-class equality.
 */
package cn.weldavik.e.model

data class PasswordManagementUserInfo(
    var token: String,
    var phone: String,
    var guid: String
)
