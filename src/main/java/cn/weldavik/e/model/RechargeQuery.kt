package cn.weldavik.e.model

/**
 * 查询充值结果
 */
data class RechargeQuery(
    var status:Int,
    var reasonPhrase:String,
    var data:RechargeQueryData
)
