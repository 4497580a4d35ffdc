/*
 * Holds one mutable name string, with equality and copy generated by the data class.
 */
package cn.weldavik.e.model

data class ETravel(
    var name: String
)
