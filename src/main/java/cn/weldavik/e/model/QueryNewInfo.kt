/*
 * Pairs a status code and reason phrase with a list of QueryNewInfoData items.
 */
package cn.weldavik.e.model

data class QueryNewInfo(
    var status: Int,
    var reasonPhrase: String,
    var data: List<QueryNewInfoData>
)
