/*
 * Keeps a total count separately from the records list, so the two can differ in size.
 */
package cn.weldavik.e.model

data class NewsData(
    var total: Int,
    var records: List<NewsDataRecords>
)
