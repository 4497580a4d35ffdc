/*
 * Keeps card history entries and obu history entries in two separate lists.
 */
package cn.weldavik.e.model

data class CardObuBlackData(var cardBlackHis: List<CardObuBlackCardBlackHis>, var obuBlackHis: List<CardObuBlackObuBlackHis>)
