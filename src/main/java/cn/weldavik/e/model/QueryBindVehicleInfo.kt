/*
 * Pairs a status code and reason phrase with a list of QueryBindVehicleDataList entries.
 */
package cn.weldavik.e.model

data class QueryBindVehicleInfo(
    var status: Int,
    var reasonPhrase: String,
    var data: List<QueryBindVehicleDataList>
)
