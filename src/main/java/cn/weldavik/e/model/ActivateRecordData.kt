/*
 * Data for activation records: a total count and the listed records.
 */
package cn.weldavik.e.model

data class ActivateRecordData(
    var total: Int,
    var records: List<ActivateRecordDataRecords>,
)
