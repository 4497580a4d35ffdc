/*
 * Mutable data holder with an integer state and amount, plus string ids, mobile and creation time.
 */
package cn.weldavik.e.model

data class RechargeRecordDataRecords(
    var state: Int,
    var id: String,
    var cardId: String,
    var mobile: String,
    var rechargeCreateTime: String,
    var rechargeAmount: Int)
