/*
 * Wraps a status code and reason phrase around one ClauseDataData payload.
 */
package cn.weldavik.e.model

data class ClauseData(var status: Int, var reasonPhrase: String, var data: ClauseDataData)
