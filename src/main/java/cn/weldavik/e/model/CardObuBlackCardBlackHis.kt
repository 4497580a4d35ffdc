/*
 * Card history entry holding vehicle id, card id, creation time and type name, all as strings.
 */
package cn.weldavik.e.model

data class CardObuBlackCardBlackHis(var vehicleId: String, var createTime: String, var cardId: String, var typeName: String)
