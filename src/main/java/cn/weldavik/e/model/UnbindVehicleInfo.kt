/*
 * Carries only an integer status and a reason phrase, with no payload.
 */
package cn.weldavik.e.model

data class UnbindVehicleInfo(
    var status: Int,
    var reasonPhrase: String
)
