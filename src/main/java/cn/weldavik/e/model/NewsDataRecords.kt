/*
 * Holds one record's title, content and updateTime, each kept as a plain string.
 */
package cn.weldavik.e.model

data class NewsDataRecords(
    var title: String,
    var content: String,
    var updateTime: String
)
