/*
 * Status and reason phrase with a single string data payload, not a nested object.
 */
package cn.weldavik.e.model

data class VehicleUnbind(
    var status: Int,
    var reasonPhrase: String,
    var data: String
)
