/*
 * Holds four non-null mutable strings; data-class equality compares all four by value.
 */
package cn.weldavik.e.model

data class RechargeRepairData(
    var mac2: String,
    var issuerHandleTime: String,
    var rechargeId: String,
    var id: String
)
