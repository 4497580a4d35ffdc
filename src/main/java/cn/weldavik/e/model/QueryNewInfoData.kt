/*
 * One item with title and content, keeping creation and update times as plain strings.
 */
package cn.weldavik.e.model

data class QueryNewInfoData(
    var title: String,
    var content: String,
    var createTime: String,
    var updateTime: String
)
