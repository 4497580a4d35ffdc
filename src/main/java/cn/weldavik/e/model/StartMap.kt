/*
 * Holds twelve nullable string fields, each starting as null, so an instance can be created empty
 * and then filled one field at a time.
 */
package cn.weldavik.e.model

/**
 * This is a plain class, not a data class, so two instances compare by identity and get no
 * generated copy or toString.
 */
class StartMap {

    var id: String? = null
    var cardId: String? = null
    var staus: String? = null
    var transactNo: String? = null
    var randomNo: String? = null
    var mac1: String? = null
    var preCredit: String? = null
    var recordId: String? = null
    var terminalNo: String? = null
    var monty: String? = null
    var chargeDateTime: String? = null
    var devicesSn: String? = null
}
