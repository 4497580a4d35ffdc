/*
 * Holds an Int total alongside a list of RechargeRecordDataRecords entries.
 */
package cn.weldavik.e.model

data class RechargeRecordData(
    var total:Int,
    var records:List<RechargeRecordDataRecords>
)
