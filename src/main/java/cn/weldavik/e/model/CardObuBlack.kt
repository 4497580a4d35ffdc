/*
 * Wraps a status code and reason phrase around one CardObuBlackData payload.
 */
package cn.weldavik.e.model

data class CardObuBlack(var status: Int, var reasonPhrase: String, var data: CardObuBlackData)
