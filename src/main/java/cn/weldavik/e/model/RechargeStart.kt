/*
 * Pairs a status code and reason phrase with a non-null RechargeStartData payload.
 */
package cn.weldavik.e.model

data class RechargeStart(
    var status: Int,
    var reasonPhrase: String,
    var data: RechargeStartData
)
