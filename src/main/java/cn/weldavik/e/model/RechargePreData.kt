/*
 * Carries the signed prepay fields (app id, partner id, prepay id, nonce, timestamp) plus
 * recordId, the transaction order number, all as strings.
 */
package cn.weldavik.e.model

data class RechargePreData(
    var appid:String,
    var sign:String,
    var partnerid:String,
    var prepayid:String,
    var noncestr:String,
    var timestamp:String,
    /**
     * 交易订单号
     */
    var recordId:String
)
