/*
 * Builds an HMAC-style Authorization header for one HTTP request from its URL, method, headers and
 * body. canonicalRequest folds those parts into newline-separated text and returns only its hash.
 * stringToSign prefixes that hash with a fixed tag, the date header and the API key. signingKey
 * derives a key from the secret key, and signature applies it to that string. Credentials come
 * from native calls, so the companion's library load must succeed before any method runs.
 */
package lat.fandango.framework.app.common.data.service.volley.signApi

import com.google.common.base.Joiner
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import org.apache.http.client.utils.URLEncodedUtils
import unnamed.Crypto
import unnamed.Logger2

class SignatureVersion4(
        val urlString: String = "",
        val method: String = "",
        val header: HashMap<String, String> = hashMapOf(),
        val body: ByteArray?) {

    companion object {
        val headerDate = "x-fl-date"

        init {
            System.loadLibrary("native-lib")
        }
    }

    // Credentials come from the native library
    external fun getApiKey(): String
    external fun getSecretKey(): String

    /**
     * The lookup is case-sensitive. If x-fl-date is absent, both signingKey and stringToSign use
     * the empty string.
     */
    val requestDate get() = header[headerDate] ?: ""

    fun authorizationHeader(): String {
        return "HMAC-SHA256 Credential=${getApiKey()}, SignedHeaders=${signedHeaders()}, Signature=${signature()}"
    }

    fun signature(): String {
        return Crypto.hmac(signingKey = signingKey(), data = stringToSign())
    }

    /**
     * Each Crypto.hmac result keys the next call, so the date, "rest" and "fanlat4_request" are
     * bound in that order.
     */
    fun signingKey(): String {
        val secretKey = getSecretKey()
        return Crypto.hmac(
                Crypto.hmac(
                        Crypto.hmac(secretKey, requestDate),
                        "rest"),
                "fanlat4_request")
    }

    fun stringToSign(): String = "HMAC-SHA256\n$requestDate\n${getApiKey()}\n${canonicalRequest()}"

    /**
     * Method, path, query, headers, signed names and body hash each take one line, and only the
     * Crypto.sha256Hex digest of that text is returned.
     */
    fun canonicalRequest(): String {
        return with(StringBuilder()) {
            append(method.toUpperCase())
                    .append('\n')
                    .append(URL(urlString).let {
                        if (it.path.isEmpty()) "/" else it.path
                    })
                    .append('\n')
                    .append(URLEncodedUtils.parse(URI(urlString), "UTF-8")
                            .groupBy { URLEncoder.encode(it.name, "UTF-8") }
                            .toMap()
                            .mapValues {
                                // Only the first value per name is kept. For example,
                                // "?b=2&a=1&a=3" becomes "b=2&a=1" in first-appearance order, and
                                // blank or missing values become empty.
                                it.value.map { nameValuePair ->
                                    if (nameValuePair.value == null || nameValuePair.value.isBlank()) {
                                        ""
                                    } else {
                                        URLEncoder.encode(nameValuePair.value, "UTF-8")
                                    }
                                }[0]
                            }
                            .run {
                                if (this.isNotEmpty()) {
                                    Joiner.on("&")
                                            .withKeyValueSeparator("=")
                                            .join(this)
                                } else ""
                            })
                    .append('\n')
                    .append(header.mapKeys { it.key.toLowerCase() }
                            .filter { it.key.toLowerCase() != "content-type" }
                            .toMap()
                            .mapValues {
                                // Whitespace runs collapse to one space and ends are trimmed, so "
                                // a  b " becomes "a b". Keys that differ only by case collapse to
                                // one entry.
                                it.value.replace(Regex("\\s+"), " ").trim()
                            }
                            .run {
                                Joiner.on('\n')
                                        .withKeyValueSeparator(":")
                                        .join(this)
                            })
                    .append('\n')
                    .append(signedHeaders())
                    .append('\n')
                    .apply {
                        // A null body is hashed as an empty byte array.
                        append(Crypto.sha256Hex(body ?: byteArrayOf()))
                        .also {
                            Logger2.debug(this.toString())
                            if (body != null) {
                                Logger2.debug("body ->" + String(body, Charsets.UTF_8))
                            }
                        }
                    }
            Crypto.sha256Hex(this.toString())
        }
    }

    /**
     * This applies the same lowercasing and content-type filter to the same map as the header
     * lines, so the names come out in the same order, joined by ";".
     */
    fun signedHeaders(): String {
        return Joiner.on(";").join(header
                .mapKeys { it.key.toLowerCase() }
                .filter { it.key.toLowerCase() != "content-type" }
                .toMap()
                .keys
                .toList())
    }
}
