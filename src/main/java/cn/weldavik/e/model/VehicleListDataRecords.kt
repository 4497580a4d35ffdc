/*
 * One record's mobile, plate, etcNo and carStatus fields; plateColor and carStatus are integers.
 */
package cn.weldavik.e.model

data class VehicleListDataRecords(
    var id: String,
    var mobile: String,
    var plateNumber: String,
    var plateColor: Int,
    var etcNo: String,
    var carStatus: Int
)
