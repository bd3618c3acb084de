/*
 * Loads and shows full-screen interstitial ads. A caller sets a Context, then calls show2 with a
 * screen type. That type maps to an ad unit id, and show2 builds a fresh interstitial that is
 * shown as soon as it reports loaded.
 */
package unnamed

import android.content.Context

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd

class AdInterstitialManager {
    enum class AdType {
        HOME, BILLBOARD, THEATERS, GONOW
    }

    /**
     * Replaced by a new instance on every show2 call; the load listener reads whichever instance
     * is current.
     */
    private lateinit var publisherInterstitialAd: PublisherInterstitialAd
    private lateinit var mContext: Context

    fun setContext(context: Context) {
        mContext = context
    }

    /**
     * setContext must run first, because reading the unset lateinit context throws.
     */
    fun show2(typeUnitId: AdType) {
        if (mContext != null) {
            publisherInterstitialAd = PublisherInterstitialAd(mContext)
            val adRequest: PublisherAdRequest.Builder = PublisherAdRequest.Builder()

            publisherInterstitialAd.adUnitId = getUnitId(typeUnitId)

            publisherInterstitialAd.loadAd(adRequest.build())

            publisherInterstitialAd.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    if (publisherInterstitialAd != null && publisherInterstitialAd.isLoaded) {
                        publisherInterstitialAd.show()
                    }
                }
            }
        }
    }

    /**
     * The when covers every enum value, so no else branch is needed.
     */
    private fun getUnitId(adType: AdType): String {
        return when (adType) {
            AdType.HOME -> "/NETWORK_CODE/app_interstitial_android_home"
            AdType.BILLBOARD -> "/NETWORK_CODE/app_interstitial_android_billboard"
            AdType.THEATERS -> "/NETWORK_CODE/app_interstitial_android_cinema"
            AdType.GONOW -> "/NETWORK_CODE/app_interstitial_android_gonow"
        }
    }
}
