package obu.model

/**
 * The card (file 0015) fields read from an OBU's card, kept for the card-write (buildCardString)
 * and the binding and activation screens.
 */
class CardInfoHolder {
    @JvmField var provider: String? = null
    @JvmField var cardType: String? = null
    @JvmField var cardVersion: String? = null
    @JvmField var cardId: String? = null
    @JvmField var signedDate: String? = null
    @JvmField var expiredDate: String? = null
    @JvmField var vehicleNumber: String? = null
    @JvmField var plateColor: String? = null
    @JvmField var vehicleModel: String? = null
    @JvmField var userType: String? = null
}
