/*
 * Flat record of vehicle, card and obu ids, with creation time and type name.
 */
package cn.weldavik.e.model

data class CardObuBlackAll(var vehicleId: String, var createTime: String, var cardId: String, var obuId: String, var typeName: String)
