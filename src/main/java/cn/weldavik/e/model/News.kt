/*
 * Pairs a status code and reason phrase with a NewsData page of records.
 */
package cn.weldavik.e.model

data class News(
    var status: Int,
    var reasonPhrase: String,
    var data: NewsData
)
