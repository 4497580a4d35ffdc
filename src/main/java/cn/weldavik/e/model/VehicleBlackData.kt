/*
 * Holds a creation time, a blacklist reason and a card id, all as plain strings.
 */
package cn.weldavik.e.model

data class VehicleBlackData(
    var createTime: String,
    var blacklistReason: String,
    var cardId: String
)
