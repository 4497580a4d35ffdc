/*
 * One activation entry: vehicle id, date-time already formatted as text, and obuSn.
 */
package cn.weldavik.e.model

data class QueryActivateRecordData(
    var vehicleId: String,
    var formatDateTime: String,
    var obuSn: String
)
