/*
 * Mutable holder for user, OBU and PIN strings, each null until set; ObuActivator reads obuId.
 */
package obu.model

class ObuInfo() {
    @JvmField var userId: String? = null
    @JvmField var obuId: String? = null
    @JvmField var pin: String? = null
}
