/*
 * One bound-vehicle entry: vehicle id, vehicle color as an Int, and card id.
 */
package cn.weldavik.e.model

data class QueryBindVehicleDataList(
    var vehicleId: String,
    var vehicleColor: Int,
    var cardId: String

)
