package unnamed

import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Hashing for request signing: HMAC-SHA256 and SHA-256, both written as lower-case hex.
 */
object Crypto {

    /** HMAC-SHA256 of [data] under the UTF-8 bytes of [signingKey], as hex. */
    fun hmac(signingKey: String, data: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(signingKey.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        return hex(mac.doFinal(data.toByteArray(Charsets.UTF_8)))
    }

    fun sha256Hex(data: ByteArray): String =
            hex(MessageDigest.getInstance("SHA-256").digest(data))

    fun sha256Hex(data: String): String = sha256Hex(data.toByteArray(Charsets.UTF_8))

    private fun hex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
