/*
 * Pairs a status code and reason phrase with a list of QueryActivateRecordData entries.
 */
package cn.weldavik.e.model

data class QueryActivateRecord(
    var status: Int,
    var reasonPhrase: String,
    var data: List<QueryActivateRecordData>
)
