/*
 * Carries a numeric status and a reason phrase, with value equality from the data class.
 */
package cn.weldavik.e.model

data class LogData(
    var status: Int,
    var reasonPhrase: String
)
