/*
 * Pairs a status code and reason phrase with a non-null RegisterData payload.
 */
package cn.weldavik.e.model

data class Register(
    var status: Int,
    var reasonPhrase: String,
    var data: RegisterData
)
