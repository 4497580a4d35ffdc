/*
 * Obu history entry holding vehicle id, obu id, creation time and type name, all as strings.
 */
package cn.weldavik.e.model

data class CardObuBlackObuBlackHis(var vehicleId: String, var createTime: String, var obuId: String, var typeName: String)
