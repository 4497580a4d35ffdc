/*
 * Holds a year and a month as plain Ints, with no range check on either value.
 */
package cn.weldavik.e.model

data class Date(var year: Int, var month: Int)
