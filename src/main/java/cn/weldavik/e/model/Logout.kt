/*
 * Carries only a status code and reason phrase, with no payload.
 */
package cn.weldavik.e.model

data class Logout(
    var status: Int,
    var reasonPhrase: String
)
