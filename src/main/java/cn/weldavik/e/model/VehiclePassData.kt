/*
 * Exit time, toll receivable and gantry, entry and exit names, all kept as strings.
 */
package cn.weldavik.e.model

data class VehiclePassData(
    var exitTime: String,
    var tollReceivable: String,
    var gantryName: String,
    var entryName: String,
    var exitName: String
)
