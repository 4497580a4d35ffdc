package cn.weldavik.e.model

/**
 * 充值记录
 */
data class RechargeRecord (
    var status:Int,
    var reasonPhrase:String ,
    var data:RechargeRecordData
)
