/*
 * Carries only an integer status and a reason phrase, the same shape as UnbindVehicleInfo.
 */
package cn.weldavik.e.model

data class VehicleInfoSave(
    var status: Int,
    var reasonPhrase: String
)
