/*
 * Wraps an integer status and reason phrase around a VehicleListData payload.
 */
package cn.weldavik.e.model

data class VehicleList(
    var status: Int,
    var reasonPhrase: String,
    var data: VehicleListData
)
