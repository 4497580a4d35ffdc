/*
 * Carries a status code and reason phrase, the same shape as LogData and Logout.
 */
package cn.weldavik.e.model

data class ObuActivateRecordSave(
    var status: Int,
    var reasonPhrase: String
)
