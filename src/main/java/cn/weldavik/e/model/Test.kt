/*
 * Pairs a name with a mutable Boolean sel flag.
 */
package cn.weldavik.e.model

data class Test(
    var name: String,
    var sel: Boolean,
)
