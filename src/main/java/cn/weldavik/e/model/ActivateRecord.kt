/*
 * Response for activation records: a status, reason text and data payload.
 */
package cn.weldavik.e.model

data class ActivateRecord(
    var status: Int, var reasonPhrase: String, var data: ActivateRecordData
)
