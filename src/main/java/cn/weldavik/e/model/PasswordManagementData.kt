/*
 * Wraps a single PasswordManagementUserInfo value, which is its only field.
 */
package cn.weldavik.e.model

data class PasswordManagementData(
    var userInfo: PasswordManagementUserInfo
)
