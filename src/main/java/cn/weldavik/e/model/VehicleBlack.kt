/*
 * Wraps a single VehicleBlackData record, not a list, together with an integer status and a reason
 * phrase.
 */
package cn.weldavik.e.model

data class VehicleBlack(
    var status: Int,
    var reasonPhrase: String,
    var data: VehicleBlackData
)
