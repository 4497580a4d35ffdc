/*
 * Pairs an integer status and a reason phrase with a single string payload.
 */
package cn.weldavik.e.model

data class Save(
    var status: Int,
    var reasonPhrase: String,
    var data: String
)
