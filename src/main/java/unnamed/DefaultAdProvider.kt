/*
 * Builds the banner ad views placed on each screen of the app. Each create method makes a new ad
 * view with full-width, wrap-content margin layout params. It then picks one standard ad size,
 * passes a fixed ad unit id string to setData and returns the view for the caller to add to a
 * layout. Two methods, the theaters-chains banner and the movie detail times ad, also add a 16dp
 * top and bottom margin. Views are not cached, so each call yields a distinct view.
 */
package unnamed

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.AdSize

import lat.fandango.framework.app.common.view.component.ads.FandangoAdView

/**
 * The context goes to BaseAdProvider, whose mContext every create method uses to build views and
 * read display metrics.
 */
class DefaultAdProvider(mContext: Context) : BaseAdProvider(mContext) {
    /**
     * Ad unit id strings, one per screen and slot; some slots reuse the same string, such as both
     * home slots and all three movie detail ones.
     */
    private val HOME_BANNER_UNITID = "/NETWORK_CODE/app_home_middle"
    private val HOME_FOOTER_UNITID = "/NETWORK_CODE/app_home_middle"
    private val BILLBOARD_BANNER_UNITID = "/NETWORK_CODE/app_billboard_square_ATF"
    private val BILLBOARD_FOOTER_UNITID = "/NETWORK_CODE/app_billboard_square_BTF"
    private val COMINGSOON_BANNER_UNITID = "/NETWORK_CODE/app_billboard_square_ATF"
    private val COMINGSOON_FOOTER_UNITID = "/NETWORK_CODE/app_billboard_square_BTF"
    private val TRAILERS_BANNER_UNITID = "/NETWORK_CODE/app_trailers_incontent"
    private val TRAILERS_FOOTER_UNITID = "/NETWORK_CODE/app_ron_botton"
    private val GONOW_BANNER_UNITID = "/NETWORK_CODE/app_gonow_incontent"
    private val MOVIE_DETAIL_BANNER_UNITID = "/NETWORK_CODE/app_moviedetail_incontent"
    private val MOVIE_DETAIL_FOOTER_UNITID = "/NETWORK_CODE/app_moviedetail_incontent"
    private val MOVIE_DETAIL_TIMES_BANNER_UNITID = "/NETWORK_CODE/app_moviedetail_incontent"
    private val THEATER_DETAIL_MOVIETIME_BANNER_UNITID = "/NETWORK_CODE/app_cinema_incontent"
    private val THEATER_DETAIL_MOVIETIME_FOOTER_UNITID = "/NETWORK_CODE/app_ron_botton"
    private val THEATERS_CHAINS_BANNER_UNITID = "/NETWORK_CODE/app_movies_square"
    private val THEATERS_CHAINS_NOAFFILIATE_BANNER_UNITID = "/NETWORK_CODE/app_movies_incontent"
    private val THEATERS_CHAINS_NOAFFILIATE_FOOTER_UNITID = "/NETWORK_CODE/app_movies_incontent"
    private val NEWS_CONTENT_UNITID = "/NETWORK_CODE/app_news_incontent"

    /**
     * Shared by all create methods. Each call replaces it with new params before assigning them,
     * so it only holds the params of the most recently built view, while each view keeps its own
     * params object.
     */
    private lateinit var params: ViewGroup.MarginLayoutParams

    /**
     * Builds the news ad as a 300x250 medium rectangle with no margins.
     */
    override fun createNewsAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.MEDIUM_RECTANGLE)
        adView.setData(NEWS_CONTENT_UNITID, false)

        return adView
    }

    /**
     * Same setup as the news ad, but with its own unit id and 16dp margins above and below.
     */
    override fun createTheatersChainsBannerAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Converts 16dp to whole pixels for the current screen: at density 2.625 this is 42
        // pixels. toInt truncates fractions, so at density 1.33 it gives 21 (from 21.28).
        val margin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                mContext.resources.displayMetrics
        ).toInt()

        // Only top and bottom are set; left and right stay at zero, so the view still spans the
        // full width.
        params.topMargin = margin
        params.bottomMargin = margin

        adView.layoutParams = params
        adView.layoutParams = params
        adView.setAdsizes(AdSize.MEDIUM_RECTANGLE)
        adView.setData(THEATERS_CHAINS_BANNER_UNITID, false)

        return adView
    }

    /**
     * Builds the no-affiliate theaters-chains banner as a 320x100 large banner without margins.
     */
    override fun createTheatersChainsNoAffiliateBannerAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.LARGE_BANNER)
        adView.setData(THEATERS_CHAINS_NOAFFILIATE_BANNER_UNITID, false)

        return adView
    }

    /**
     * Footer counterpart of the no-affiliate banner; it requests the same unit id string at the
     * same 320x100 size.
     */
    override fun createTheatersChainsNoAffiliateFooterAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.LARGE_BANNER)
        adView.setData(THEATERS_CHAINS_NOAFFILIATE_FOOTER_UNITID, false)

        return adView
    }

    /**
     * Builds the theater detail showtime banner at 320x100 with no margins.
     */
    override fun createTheaterMovietimeBannerAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.LARGE_BANNER)
        adView.setData(THEATER_DETAIL_MOVIETIME_BANNER_UNITID, false)

        return adView
    }

    /**
     * Footer for the theater detail showtime screen, using its own unit id at 320x100.
     */
    override fun createTheaterMovietimeFooterAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.LARGE_BANNER)
        adView.setData(THEATER_DETAIL_MOVIETIME_FOOTER_UNITID, false)

        return adView
    }

    /**
     * Builds the movie detail showtimes ad: a 320x100 large banner with the same 16dp top and
     * bottom margins as the theaters-chains banner.
     */
    override fun createMovieDetailTimesAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val margin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                mContext.resources.displayMetrics
        ).toInt()

        params.topMargin = margin
        params.bottomMargin = margin

        adView.layoutParams = params
        adView.layoutParams = params
        adView.setAdsizes(AdSize.LARGE_BANNER)
        adView.setData(MOVIE_DETAIL_TIMES_BANNER_UNITID, false)

        return adView
    }

    /**
     * Movie detail banner at 320x100 without margins; its unit id string matches the footer and
     * showtimes ones.
     */
    override fun createMovieDetailBannerAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.LARGE_BANNER)
        adView.setData(MOVIE_DETAIL_BANNER_UNITID, false)

        return adView
    }

    /**
     * Movie detail footer; it matches the banner in size and unit id string, so the two differ
     * only by placement.
     */
    override fun createMovieDetailFooterAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.LARGE_BANNER)
        adView.setData(MOVIE_DETAIL_FOOTER_UNITID, false)

        return adView
    }

    /**
     * Home banner at 320x100; the home footer builds an equal view from the same unit id string.
     */
    override fun createHomeBannerAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.LARGE_BANNER)
        adView.setData(HOME_BANNER_UNITID, false)

        return adView
    }

    override fun createHomeFooterAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.LARGE_BANNER)
        adView.setData(HOME_FOOTER_UNITID, false)

        return adView
    }

    /**
     * The billboard banner uses the 300x250 medium rectangle, while its footer uses 320x100.
     */
    override fun createBillboardBannerAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.MEDIUM_RECTANGLE)
        adView.setData(BILLBOARD_BANNER_UNITID, false)

        return adView
    }

    /**
     * Billboard footer at 320x100 with its own unit id string.
     */
    override fun createBillboardFooterAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.LARGE_BANNER)
        adView.setData(BILLBOARD_FOOTER_UNITID, false)

        return adView
    }

    /**
     * The coming soon banner repeats the billboard banner, with the same unit id string and
     * 300x250 size.
     */
    override fun createComingSoonBannerAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.MEDIUM_RECTANGLE)
        adView.setData(COMINGSOON_BANNER_UNITID, false)

        return adView
    }

    /**
     * The coming soon footer repeats the billboard footer setup at 320x100.
     */
    override fun createComingSoonFooterAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.LARGE_BANNER)
        adView.setData(COMINGSOON_FOOTER_UNITID, false)

        return adView
    }

    /**
     * Trailers banner at the 320x50 standard banner size, the smallest used here.
     */
    override fun createTrailersBannerAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.BANNER)
        adView.setData(TRAILERS_BANNER_UNITID, false)

        return adView
    }

    /**
     * Trailers footer at 320x50 with its own unit id string.
     */
    override fun createTrailersFooterAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.BANNER)
        adView.setData(TRAILERS_FOOTER_UNITID, false)

        return adView
    }

    /**
     * Go-now banner, also at the 320x50 size.
     */
    override fun createGoNowBannerAd(): View {
        val adView = FandangoAdView(mContext)

        params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        adView.layoutParams = params
        adView.setAdsizes(AdSize.BANNER)
        adView.setData(GONOW_BANNER_UNITID, false)

        return adView
    }
}
