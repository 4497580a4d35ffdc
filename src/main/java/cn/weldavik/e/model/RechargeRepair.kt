/*
 * Pairs a status code and reason phrase with a non-null RechargeRepairData payload.
 */
package cn.weldavik.e.model

data class RechargeRepair(
    var status: Int,
    var reasonPhrase: String,
    var data: RechargeRepairData
)
