package obu.model

class ObuInfo() {
    var userId: String? = null
    var obuId: String? = null
    var pin: String? = null
}
