/*
 * Hosts a Google Publisher banner in an inflated layout that shows a placeholder until an ad
 * loads, then reveals the ad container. The init block wires the close button, an AdListener that
 * toggles visibility, and ad sizes taken from the customAdSize XML attribute. setData then
 * attaches the banner and starts the load. A failed load or a closed ad hides the close button,
 * while tapping that button hides the whole view.
 */
package lat.fandango.framework.app.common.view.component.ads

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import unnamed.AnimationUtils2
import unnamed.Logger2
import unnamed.R

class FandangoAdView @JvmOverloads
constructor(mContext: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0) : RelativeLayout(mContext, attrs, defStyleAttr) {

    // These size values are the integers read from customAdSize and matched in toAdSize.
    enum class AdSizeType(val size: Int) {
        BANNER(0),
        LARGE_BANNER(1),
        MEDIUM_RECTANGLE(2),
        FULL_BANNER(3),
        LEADERBOARD(4),
        SMART_BANNER(5)
    }

    private lateinit var mView: View
    private lateinit var mBannerAdView: PublisherAdView
    private lateinit var mAdBanner: LinearLayout
    private lateinit var mAdContainer: RelativeLayout
    private lateinit var mPlaceHolder: View
    private lateinit var closeAdImageView: ImageView

    init {
        // With this as root, View.inflate returns this view itself, so hiding mView on close hides
        // the whole component.
        mView = View.inflate(mContext, R.layout.view_fandango_ad, this)
        mAdBanner = mView.findViewById(R.id.ad)
        mAdContainer = mView.findViewById(R.id.ad_container)
        mPlaceHolder = mView.findViewById(R.id.ad_placeholder)

        closeAdImageView = mView.findViewById<ImageView>(R.id.closeAdImageView)
        closeAdImageView.setOnClickListener(OnClickListener { mView.setVisibility(GONE) })

        mBannerAdView = PublisherAdView(mContext)
        mBannerAdView.setAdListener(object : AdListener() {

            override fun onAdLoaded() {
                Logger2.error("onAdLoaded")
                super.onAdLoaded()
                // The placeholder stays visible until a load succeeds.
                AnimationUtils2.fadeIn(mAdContainer, durationMillis = 1000)
                mAdContainer.visibility = View.VISIBLE
                mAdBanner.visibility = View.VISIBLE
                mPlaceHolder.visibility = View.GONE
            }

            override fun onAdFailedToLoad(code: Int) {
                Logger2.error("onAdFailedToLoad error code $code")
                super.onAdFailedToLoad(code)
                closeAdImageView.visibility = View.GONE
            }

            override fun onAdClosed() {
                Logger2.error("onAdClosed")
                super.onAdClosed()
                closeAdImageView.visibility = View.GONE
            }

            override fun onAdLeftApplication() {
                Logger2.error("onAdLeftApplication")
                super.onAdLeftApplication()
            }

            override fun onAdOpened() {
                Logger2.error("onAdOpened")
                super.onAdOpened()
            }
        })

        context.obtainStyledAttributes(attrs, R.styleable.FandangoAdView)?.apply {
            // A missing attribute gives 0, which means BANNER. Negative values skip setAdSizes,
            // and unknown positive values fall back to BANNER in toAdSize.
            getInt(R.styleable.FandangoAdView_customAdSize, 0).let {
                if (it >= 0) {
                    mBannerAdView.setAdSizes(it.toAdSize(), AdSize.BANNER)
                }
            }
            // The TypedArray must be recycled after reading.
            recycle()
        }
    }

    private var mSessionID: String? = null

    fun Int.toAdSize(): AdSize =
            when (this) {
                AdSizeType.BANNER.size -> AdSize.BANNER
                AdSizeType.LARGE_BANNER.size -> AdSize.LARGE_BANNER
                AdSizeType.MEDIUM_RECTANGLE.size -> AdSize.MEDIUM_RECTANGLE
                AdSizeType.FULL_BANNER.size -> AdSize.FULL_BANNER
                AdSizeType.LEADERBOARD.size -> AdSize.LEADERBOARD
                AdSizeType.SMART_BANNER.size -> AdSize.SMART_BANNER
                else -> AdSize.BANNER
            }

    @JvmOverloads
    fun setAdsizes(size: AdSize, size2: AdSize = AdSize.BANNER) {
        // AdSize.BANNER is always appended, so that size stays accepted whatever is passed.
        mBannerAdView.setAdSizes(size, size2, AdSize.BANNER)
    }

    fun setData(adUnitId: String, isAdhesive: Boolean) {

        // Adhesive ads show the close button and pull the banner up by 15dp through a negative top
        // margin. At density 2.0 that is -30 px, and at 1.5 the value -22.5 truncates to -22.
        if (isAdhesive) {
            closeAdImageView.visibility = View.VISIBLE
            closeAdImageView.setImageResource(R.drawable.ic_close_ad)

            // move the ad
            val params = mAdBanner.layoutParams as ViewGroup.MarginLayoutParams
            val fDist = -15.0f
            val pixelMoveDistance: Int = (fDist *
                    context.resources.displayMetrics.density    // resources are in dp, real pixels in px
                    ).toInt()
            params.setMargins(params.leftMargin,
                    pixelMoveDistance,  // top
                    params.rightMargin,
                    params.bottomMargin)
            mAdBanner.layoutParams = params
        }

        val lp = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)
        lp.weight = 1.0f
        lp.gravity = Gravity.CENTER
        // addView needs mBannerAdView to have no parent, so a second setData call on the same view
        // throws.
        mAdBanner.addView(mBannerAdView, lp)

        val request = PublisherAdRequest.Builder().build()
        // The ad unit id must be set before loadAd is called.
        mBannerAdView.adUnitId = adUnitId
        mBannerAdView.loadAd(request)
    }
}
