package unnamed

import android.content.Context
import android.view.View

/**
 * App-wide access to the ad provider chosen by AdProviderFactory, set up once by the application.
 * Lists get their ad views mixed in here; until initialize runs, no ads are given.
 */
class AdProvider private constructor() {

    private var provider: BaseAdProvider? = null

    fun initialize(context: Context) {
        provider = AdProviderFactory.create(context)
    }

    /** Footer of a theater's showtimes. */
    fun getFooterAdView(): View? = provider?.createTheaterMovietimeFooterAd()

    /** Banner of a theater's showtimes, for theaters without ticket sales. */
    fun getBannerAdView(): View? = provider?.createTheaterMovietimeBannerAd()

    /** Ad row of the news list. */
    fun getAdView(): View? = provider?.createNewsAd()

    /** Large banner closing a chain's theater list. */
    fun getBannerView(): View? = provider?.createTheatersChainsNoAffiliateFooterAd()

    /** Medium rectangle between a chain's theaters. */
    fun getMpuView(): View? = provider?.createTheatersChainsBannerAd()

    /** Banner under a theater section header. */
    fun createBannerView(): View? = provider?.createTheatersChainsBannerAd()

    fun toComingSoon(movies: List<*>): List<Any> =
            withAds(movies, provider?.createComingSoonBannerAd(), provider?.createComingSoonFooterAd())

    fun toTrailers(movies: List<*>): List<Any> = addTrailerAds(movies)

    companion object {
        /** Items shown before the first banner of a list. */
        private const val BANNER_POSITION = 6

        @JvmField
        val INSTANCE = AdProvider()

        @JvmField
        val instance = INSTANCE

        /** Billboard grid: a banner after the first movies and a footer at the end. */
        fun addAds(movies: List<*>): List<Any> {
            val provider = INSTANCE.provider
            return withAds(movies, provider?.createBillboardBannerAd(), provider?.createBillboardFooterAd())
        }

        fun addTrailerAds(movies: List<*>): List<Any> {
            val provider = INSTANCE.provider
            return withAds(movies, provider?.createTrailersBannerAd(), provider?.createTrailersFooterAd())
        }

        /** A banner after every [every] items. */
        fun insertAds(items: List<*>, every: Int): List<Any> {
            val result = ArrayList<Any>()
            items.forEachIndexed { index, item ->
                if (index > 0 && index % every == 0) {
                    INSTANCE.provider?.createGoNowBannerAd()?.let { result.add(it) }
                }
                if (item != null) result.add(item)
            }
            return result
        }

        private fun withAds(items: List<*>, banner: View?, footer: View?): List<Any> {
            val result = ArrayList<Any>()
            items.forEachIndexed { index, item ->
                if (index == BANNER_POSITION && banner != null) result.add(banner)
                if (item != null) result.add(item)
            }
            if (footer != null && items.isNotEmpty()) result.add(footer)
            return result
        }
    }
}
