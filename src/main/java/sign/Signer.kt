package sign

import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Signs the gateway's request bodies: a random nonce and the MD5 (upper-case hex) of the body text
 * followed by the key suffix ("&key=...").
 */
class Signer(private val keySuffix: String) {

    fun nonce(length: Int): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val random = SecureRandom()
        return (1..length).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    fun sign(text: String): String =
        MessageDigest.getInstance("MD5").digest((text + keySuffix).toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02X".format(it) }

    companion object {
        @JvmStatic
        fun forKey(keySuffix: String) = Signer(keySuffix)
    }
}
