/*
 * One activation record: plate number and colour, card and OBU IDs.
 */
package cn.weldavik.e.model

data class ActivateRecordDataRecords(
    var id: String,
    var plateNumber: String,
    var plateColor: String,
    var cardId: String,
    var obuId: String,
    var upDate: String,
)
