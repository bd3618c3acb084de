/*
 * Shows a web page in a WebView, reached by posting a nonce and a callback to a fixed URL. Both
 * values come from saved state or the launching intent, and the page loads only when both are
 * present and the network is up; otherwise an error panel shows instead. GiftCardWebClient keeps
 * every navigation inside the view and handles app links. A billboard link ends the screen with
 * RESULT_OK, and a feedback link opens ContactDialogFragment, whose choice comes back through
 * onContactClicked. Cookies are cleared on create and on destroy.
 */
package pe.jalvedex.movil.content.giftCard.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.widget.Toolbar
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import java.net.URLEncoder
import java.util.Random
import pe.jalvedex.movil.app.FandangoActivity
import pe.jalvedex.movil.app.R
import pe.jalvedex.movil.app.profile.activity.ByPhoneActivity
import pe.jalvedex.movil.app.profile.activity.SendCommentActivity
import unnamed.ActivityConfigurator
import unnamed.AppUtils
import unnamed.ContactDialogFragment
import unnamed.Logger2

class GiftCardWebViewActivity : FandangoActivity(), ContactDialogFragment.OnAccountActionListener {

    /**
     * Both stay null until read in onCreate; a null in either one blocks the page load.
     */
    private var nonce: String? = null
    private var callback: String? = null

    /**
     * Target of the POST and also the text the share action sends.
     */
    private var mUrl = "https://www.cinema.example/login/nonce"
    private lateinit var iviError: ImageView
    private lateinit var rlaError: RelativeLayout
    private lateinit var tviError: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var  webView: WebView
    private lateinit var tviMessage: TextView
    private val SEND_COMMENT: Int = 1
    /**
     * Pictures for the error panel, one picked at random each time it shows.
     */
    var images = intArrayOf(R.drawable.ic_noticias, R.drawable.ic_egipto, R.drawable.ic_iron,
        R.drawable.ic_broxter, R.drawable.ic_perros, R.drawable.ic_prefiero)
    var rand = Random()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityConfigurator.configure(this, false)
        // Clears cookies before the first load, so the POST starts with an empty cookie store.
        removeCookies()

        setContentView(R.layout.activity_gift_card_web_view)

        //UI
        rlaError = findViewById(R.id.rlaError)
        tviError = findViewById(R.id.tviError)
        iviError = findViewById(R.id.iviError)

        val toolbar: Toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar.title = getString(R.string.menu_giftcard)
        setSupportActionBar(toolbar)

        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setHomeAsUpIndicator(R.drawable.ic_back_arrow_purple)
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME or ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE)
        }

        progressBar = findViewById(R.id.progressBar) as ProgressBar
        webView = findViewById(R.id.wviGiftCard) as WebView
        tviMessage = findViewById(R.id.tviMessage) as TextView

        //get params
        if (savedInstanceState != null) { //get params after configurations changes.
            nonce = savedInstanceState.getString(EXTRA_NONCE)
            callback = savedInstanceState.getString(EXTRA_CALLBACK)
        } else if (intent.extras != null && intent.hasExtra(EXTRA_NONCE) && intent.hasExtra(EXTRA_CALLBACK)) { //get params for first instance
            nonce = intent.getStringExtra(EXTRA_NONCE)
            callback = intent.getStringExtra(EXTRA_CALLBACK)
        } //get params

        // Configures the view before the load below, so the clients receive the first page's
        // callbacks.
        configureWebView(webView)

        // Any one failure shows the same no-internet text; with valid extras and no network the
        // page is not requested.
        if (!AppUtils.isNetworkConnected(this) || nonce == null || callback == null) { //Validations
            //Error
            webView.visibility = View.GONE
            rlaError.visibility = View.VISIBLE
            tviError.text = getString(R.string.error_without_internet)
            // nextInt(6) returns 0 to 5, one index for each of the six entries in images.
            iviError.setImageResource(images[rand.nextInt(6)])
            //Error
        } else { //Validations
            //Web
            rlaError.visibility = View.GONE

                // Example: nonce "a b" and callback "x&y" give "nonce=a+b&callback=x%26y". The
                // check above ensures both values are non-null here.
                val postData =
                    "$EXTRA_NONCE=" + URLEncoder.encode(nonce!!, "UTF-8") + "&" + EXTRA_CALLBACK + "=" + URLEncoder.encode(callback!!, "UTF-8")
                try {
                    webView.postUrl(mUrl, postData.toByteArray())
                } catch (e: Exception) {
                    Logger2.e("Error: " + e.message)
                }

            //Web
        } //Validations
    }

    /**
     * Stores both values, so a recreated screen reads them at the saved-state branch instead of
     * from the intent.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)

        if (outState != null) {
            outState.putString(EXTRA_NONCE, nonce)
            outState.putString(EXTRA_CALLBACK, callback)
        }
    }

    /**
     * Turns on JavaScript and DOM storage and turns off zoom. Wide viewport with overview mode
     * fits the page to the screen width. Form data and passwords are not saved.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView(webView: WebView) {
        val settings = webView.getSettings()
        settings.setUseWideViewPort(true)
        settings.setSupportZoom(false)
        settings.setJavaScriptEnabled(true)
        settings.setBuiltInZoomControls(false)
        settings.setDomStorageEnabled(true)
        settings.setLoadWithOverviewMode(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.saveFormData = false
        settings.savePassword = false

        webView.setWebViewClient(GiftCardWebClient())
        webView.setWebChromeClient(ProgressChromeClient())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            // Shares mUrl, not the address of the page being shown.
            R.id.action_share -> {
                _actionShare(mUrl)
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Finishes directly without calling super, so the parent's exit transition does not run.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Base64 DEFAULT output ends with a line break. The loop skips leading chars up to ' ' and
     * then drops trailing ones, so "YWI=\n" becomes "YWI=" while inner breaks stay. Empty input
     * gives end = -1 and returns "".
     */
    private fun _encodeParam(param: String): String {
        val base64Bytes = Base64.encodeToString(param.toByteArray(), Base64.DEFAULT)
        var asciiAsciz: CharSequence = base64Bytes

        var st = 0
        var end = asciiAsciz.length - 1
        var start = true

        while (st <= end) {
            val haveSpace = if (start) {
                asciiAsciz[st] <= ' '
            } else {
                asciiAsciz[end] <= ' '
            }

            if (start) {
                if (!haveSpace) {
                    start = false
                } else st++
            } else if (!haveSpace) {
                break
            } else {
                end--
            }
        }

        return asciiAsciz.subSequence(st, end + 1).toString()
    }

    /**
     * A null message hides the banner only when it is visible. Any other message replaces the text
     * and slides the banner in.
     */
    private fun _showMessageError(msg: String?) {
        if (msg == null) {
            if (tviMessage.getVisibility() == View.VISIBLE) {
                tviMessage.setVisibility(View.GONE)
                tviMessage.setAnimation(_animationSlideHide())
            }
        } else {
            tviMessage.setVisibility(View.VISIBLE)
            tviMessage.setText(msg)
            tviMessage.setAnimation(_animationSlideShow())
        }
    }

    private fun _animationSlideShow(): TranslateAnimation {
        // Moves from one full own height above to its place over 750 ms.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            -1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        )
        animation.setDuration(750)
        return animation
    }

    private fun _animationSlideHide(): TranslateAnimation {
        // The reverse move: from its place to one own height above.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            -1.0f
        )
        animation.setDuration(750)
        return animation
    }

    private fun _actionShare(urlToShare: String) {
        var intent = Intent("android.intent.action.SEND")
        intent.type = "text/plain"
        intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_end_share))
        intent.putExtra("android.intent.extra.TEXT", urlToShare)
        intent = Intent.createChooser(intent, this.getResources().getString(R.string.share_via))
        startActivity(intent)
    }

    private inner class GiftCardWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            // Resetting to 0 lets ProgressChromeClient show the bar again for the new page.
            progressBar.progress = 0
            super.onPageStarted(view, url, favicon)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger2.e(url)
            val shouldOverride: Boolean
            when {
                url.contains("exampleapp://billboard") -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                    shouldOverride = true
                }
                // The dialog reports its choice to onContactClicked; stopLoading halts the page.
                url.contains("exampleapp://feedback") -> {
                    val fm = getFragmentManager()
                    val dialogFragment = ContactDialogFragment()
                    dialogFragment.show(fm, "dialog")

                    webView.stopLoading()
                    shouldOverride = true
                }
                else -> {
                    //Web
                    webView.loadUrl(url)
                    shouldOverride = true
                }
            }
            return shouldOverride
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // This overload fires for failed subresources too, so a failed image also hides the
            // whole page behind the generic message.
            tviMessage.setText(getString(R.string.generic_error_message))
            tviMessage.setVisibility(View.VISIBLE)
            webView.setVisibility(View.GONE)
            super.onReceivedError(view, request, error)
            progressBar.setVisibility(View.GONE)
        }
    }

    private inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Example: 40 shows the bar at 40, and 100 hides it.
            if (newProgress != 100 && progressBar.getProgress() != 100) {
                progressBar.setVisibility(View.VISIBLE)
                progressBar.setProgress(newProgress)
            } else {
                progressBar.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Code 10 opens the comment screen for a result tagged SEND_COMMENT, and 11 opens
     * ByPhoneActivity; other codes do nothing.
     */
    override fun onContactClicked(i: Int) {
        if (10 == i) {
            val intent = Intent(this, SendCommentActivity::class.java)
            startActivityForResult(intent, SEND_COMMENT)
        } else if (11 == i) { //Pago movil
            val intent = Intent(this, ByPhoneActivity::class.java)
            startActivity(intent)
        }
    }

    public fun getSendCommentCode(): Int {
        return SEND_COMMENT
    }

    companion object {
        /**
         * Each key names an intent extra, a saved-state entry and a POST field.
         */
        const val EXTRA_NONCE: String = "nonce"
        const val EXTRA_CALLBACK: String = "callback"
    }

    override fun onDestroy() {
        super.onDestroy()

        // CookieManager is shared by the whole app, so this drops the page's cookies for every
        // WebView.
        removeCookies()
    }

    private fun removeCookies() {
        val cookieManager = CookieManager.getInstance()
        // Covers all API levels. On Lollipop and later the callback form also runs asynchronously,
        // and NoOpValueCallback discards its result.
        cookieManager.removeAllCookie()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(NoOpValueCallback)
        }
    }
}
