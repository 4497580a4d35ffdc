/*
 * Pairs a total count with a list of VehicleListDataRecords entries.
 */
package cn.weldavik.e.model

data class VehicleListData(
    var total: Int,
    var records: List<VehicleListDataRecords>
)
