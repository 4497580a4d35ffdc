/*
 * Pairs a status code and reason phrase with a single RechargeEndData, not a list.
 */
package cn.weldavik.e.model

data class RechargeEnd(
    var status: Int,
    var reasonPhrase: String,
    var data: RechargeEndData
)
