/*
 * Pairs a status code and reason phrase with a required PasswordManagementData payload.
 */
package cn.weldavik.e.model

data class PasswordManagement(
    var status: Int,
    var reasonPhrase: String,
    var data: PasswordManagementData
)
