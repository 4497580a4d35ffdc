/*
 * Describes one queried recharge: order id, card number, requested and actually credited amounts,
 * state, creation time and transaction serial. Every field, amounts included, is a String.
 */
package cn.weldavik.e.model

data class RechargeQueryData(
    /**
     * 交易订单号
     */
    var id:String,
    /**
     * 卡号
     */
    var cardId:String,
    /**
     * 充值金额
     */
    var rechargePreAmount:String,
    /**
     * 实际充值金额
     */
    var rechargeAmount:String,
    /**
     * 充值状态
     */
    var state:String,
    /**
     * 交易时间
     */
    var rechargeCreateTime:String,
    /**
     * 交易流水
     */
    var transNum:String
)
