/*
 * Holds a finished recharge's completion time and post-recharge balance, both as strings.
 */
package cn.weldavik.e.model

data class RechargeEndData (
    /**
     * 充值完成时间
     */
    var issuerHandleTime:String,
    /**
     * 充值后金额
     */
    var rechargePostAmount:String
)
