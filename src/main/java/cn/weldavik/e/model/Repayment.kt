/*
 * Groups an integer status and a reason phrase with a mutable list of RepaymentData entries, which
 * can be added to or removed from in place.
 */
package cn.weldavik.e.model

data class Repayment(
    var status: Int,
    var reasonPhrase: String,
    var data: MutableList<RepaymentData>
)
