/*
 * Has the same four string fields as RechargeRepairData, yet is a distinct type that cannot be
 * swapped for it.
 */
package cn.weldavik.e.model

data class RechargeStartData(
    var mac2: String,
    var issuerHandleTime: String,
    var rechargeId: String,
    var id: String
)
