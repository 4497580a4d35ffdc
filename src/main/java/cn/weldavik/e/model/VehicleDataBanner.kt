/*
 * Holds a single colour string.
 */
package cn.weldavik.e.model

data class VehicleDataBanner(
    var color: String
)
