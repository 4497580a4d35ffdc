/*
 * Wraps an integer status and reason phrase around a list of VehiclePassData entries.
 */
package cn.weldavik.e.model

data class VehiclePass(
    var status: Int,
    var reasonPhrase: String,
    var data: List<VehiclePassData>
)
