/*
 * Declares every ad slot that a concrete provider must fill, one factory method per screen
 * position, with mContext available for building views. Every return type is non-null, so a
 * provider has to supply a view for each slot. AdProvider holds one instance and mixes the
 * returned views into lists.
 */
package unnamed

import android.content.Context
import android.view.View

/**
 * One ad view per screen slot; each call builds a new view for the caller to attach.
 */
abstract class BaseAdProvider(protected val mContext: Context) {

    abstract fun createNewsAd(): View

    abstract fun createTheatersChainsBannerAd(): View

    abstract fun createTheatersChainsNoAffiliateBannerAd(): View

    abstract fun createTheatersChainsNoAffiliateFooterAd(): View

    abstract fun createTheaterMovietimeBannerAd(): View

    abstract fun createTheaterMovietimeFooterAd(): View

    abstract fun createMovieDetailTimesAd(): View

    abstract fun createMovieDetailBannerAd(): View

    abstract fun createMovieDetailFooterAd(): View

    abstract fun createHomeBannerAd(): View

    abstract fun createHomeFooterAd(): View

    abstract fun createBillboardBannerAd(): View

    abstract fun createBillboardFooterAd(): View

    abstract fun createComingSoonBannerAd(): View

    abstract fun createComingSoonFooterAd(): View

    abstract fun createTrailersBannerAd(): View

    abstract fun createTrailersFooterAd(): View

    /**
     * AdProvider.insertAds calls this once for each banner it inserts between items.
     */
    abstract fun createGoNowBannerAd(): View
}
