/*
 * Holds one vehicle's id, colour, entry station, entry time and total fee, all kept as strings, so
 * no parsing or arithmetic happens here.
 */
package cn.weldavik.e.model

data class RepaymentData(
    var vehicleId: String,
    var vehicleColor: String,
    var entry_station_name: String,
    var entry_time: String,
    var total_fee: String
)
