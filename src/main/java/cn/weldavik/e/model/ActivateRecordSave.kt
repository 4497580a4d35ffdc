/*
 * Response to saving an activation record, with data as a plain string.
 */
package cn.weldavik.e.model

data class ActivateRecordSave(
    var status: Int, var reasonPhrase: String, var data: String
)
