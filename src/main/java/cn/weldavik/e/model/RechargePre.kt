package cn.weldavik.e.model

/**
 * 充值准备数据
 */
data class RechargePre(
    var status:Int,
    var reasonPhrase:String ,
    var data: RechargePreData
)
