/*
 * Clause record with an integer id, plus content, titles and upDate kept as strings.
 */
package cn.weldavik.e.model

data class ClauseDataData(var id: Int, var content: String, var titles: String, var upDate: String)
