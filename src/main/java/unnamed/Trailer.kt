/*
 * Holds one trailer's Gson-exposed fields, with defaults for all but url, image and provider. It
 * also tells whether its provider is one of two known players.
 */
package unnamed

import com.google.gson.annotations.Expose

data class Trailer @JvmOverloads constructor(@Expose val url: String, @Expose val image: String?, @Expose val provider: String, @Expose val urlMp4: String? = null,
                   @Expose val width: String = "", @Expose val height: String = "", @Expose var jwPlayerAdUrl: String = "",
                   @Expose  var jwPlayerAdType: String = "") {

    /**
     * The comparison is exact and case-sensitive, so youtube does not match YouTube.
     */
    fun isJwPlayerOrYouTube(): Boolean {
        return provider == PROVIDER_JWPLAYER || provider == PROVIDER_YOUTUBE
    }

    companion object {
        const val PROVIDER_YOUTUBE = "YouTube"
        const val PROVIDER_JWPLAYER = "Jwplayer"
        const val TYPE_TRAILER = "Trailer"
        const val TYPE_TRAILER_FROM_TAB = "Trailer from tab"
        const val TYPE_TRAILER_FROM_THEATER = "Trailer from theater"
    }

}
