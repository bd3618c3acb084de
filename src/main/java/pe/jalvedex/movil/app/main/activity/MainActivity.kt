/*
 * Hosts the app's main screen, where a bottom navigation bar switches among the home, movies,
 * go-now, theaters, account and news fragments, all kept in one container. On each switch the
 * toolbar tabs, filter controls and place row are reset and then shown as that section needs.
 * onCreate builds the views, restores or creates the fragments, installs the navigation listener,
 * records any deep link from the intent, creates the HomePresenter and then picks a starting item
 * by simulating a click. Deep links are only recorded as fields at creation or in onNewIntent;
 * onResume acts on them later. Callbacks from the fragments and the presenter land here and mostly
 * start other activities, and onActivityResult routes their results by request code, while theme
 * or home-mode changes finish and restart this activity.
 */
package pe.jalvedex.movil.app.main.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.AppBarLayout
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.crashlytics.android.Crashlytics

import lat.fandango.framework.app.common.view.ui.FandangoSearchView

import pe.jalvedex.movil.FandangoApp
import pe.jalvedex.movil.R
import pe.jalvedex.movil.app.FandangoActivity
import pe.jalvedex.movil.app.billboardfilter.activity.BillboardFilterActivity
import pe.jalvedex.movil.app.gonowfilter.activity.GoNowFilterActivity
import pe.jalvedex.movil.app.login.activity.LoginActivity
import pe.jalvedex.movil.app.map.activity.MapActivity
import pe.jalvedex.movil.app.news.activity.NewsWebViewActivity
import pe.jalvedex.movil.app.profile.activity.ContactActivity
import pe.jalvedex.movil.app.profile.activity.FavoriteActivity
import pe.jalvedex.movil.app.profile.activity.ProfileActivity
import pe.jalvedex.movil.app.profile.activity.SendCommentActivity
import pe.jalvedex.movil.app.profile.activity.TicketActivity
import pe.jalvedex.movil.app.ratemovie.activity.RateMovieActivity
import pe.jalvedex.movil.app.search.activity.SearchActivity
import pe.jalvedex.movil.app.theaterdetail.activity.TheaterDetailActivity
import pe.jalvedex.movil.config.location.CityActivity
import pe.jalvedex.movil.content.giftCard.activity.GiftCardWebViewActivity
import pe.jalvedex.movil.content.giftCard.activity.GiftCardsActivity
import pe.jalvedex.movil.content.movie.activity.JWPlayerActivity
import pe.jalvedex.movil.content.movie.activity.MovieActivity
import pe.jalvedex.movil.content.movie.activity.YoutubePlayerActivity
import pe.jalvedex.movil.content.news.activity.NewsActivity
import pe.jalvedex.movil.pay.activity.PurchasePricesActivity

import unnamed.AccountFragment
import unnamed.AccountPresenter
import unnamed.AdInterstitialManager
import unnamed.AdInterstitialManager.AdType
import unnamed.ActivityConfigurator
import unnamed.AnalyticsHelper
import unnamed.AppUtils
import unnamed.BaseDialogHelper
import unnamed.Contact
import unnamed.DialogHelperFactory
import unnamed.City
import unnamed.ShowtimeListFragment
import unnamed.HomeFragment
import unnamed.HomeFragment.HomeListener
import unnamed.HomePresenter
import unnamed.HomePresenterImpl
import unnamed.HomeView2
import unnamed.ServiceLocator
import unnamed.Logger2
import unnamed.MoviesFragment2
import unnamed.MovieFilter
import unnamed.Movie
import unnamed.NewsFragment
import unnamed.Showtime
import unnamed.Showtime2
import unnamed.Theater
import unnamed.HomeTabsFragment
import unnamed.Trailer
import unnamed.ThemeDialogFragment

/**
 * Implements every fragment, search and view listener interface itself, so each fragment's
 * callbacks arrive as overrides of this one class and share the same fields; the lateinit views
 * and fragments are all assigned during onCreate.
 */
class MainActivity : FandangoActivity(), BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
        ThemeDialogFragment.OnThemeSelectedListener, AccountFragment.OnAccountActionListener, HomeView2,
        ShowtimeListFragment.OnFragmentMovieListener,
        HomeListener, MoviesFragment2.OnMoviesActionListener, NewsFragment.NewsFragmentListener,
        HomeTabsFragment.HomeTabsListener, FandangoSearchView.SearchListener {

    /**
     * Request code for ProfileActivity; nothing in this class assigns it after its declaration, so
     * it stays 0, apart from the other keys, which run from 1 to 7.
     */
    var PROFILE_KEY: Int = 0
        private set

    /**
     * Filled by getDelegate on its first call and returned on every later call.
     */
    lateinit var mDelegate: AppCompatDelegate
    private lateinit var ablHome: AppBarLayout
    private lateinit var accountFragment: AccountFragment
    /**
     * Used by the navigation lambda and by onNavigationItemSelected; each switch to home, movies,
     * go-now or theaters asks it to show an interstitial of that section's AdType.
     */
    lateinit var fandangoInterstitial: AdInterstitialManager
    /**
     * Deep-link flags like this one are set by manageAppLink from the intent URI, then read and
     * cleared by deepLinkAction during onResume, so one link acts on a single resume only.
     */
    private var billboardDeepLink: Boolean = false
    private lateinit var bnvHome: BottomNavigationView
    private lateinit var btnFilter: RelativeLayout
    /**
     * The fragment last passed to hideShowFragment; every other visible fragment is hidden in
     * favour of it.
     */
    private var currentFragment: Fragment? = null
    /**
     * Kept across the login round trip started by openBookingUrl and handed to
     * homeFragment.onCardSelected when that login returns RESULT_OK.
     */
    private var currentGiftCardId: String? = null
    private lateinit var fSearchView: FandangoSearchView
    private var favoritesDeepLink: Boolean = false
    private lateinit var fragmentManager: FragmentManager
    private lateinit var goNowFragment: ShowtimeListFragment
    private var gonowDeepLink: Boolean = false
    private lateinit var homeFragment: HomeFragment
    /**
     * Read once in onCreate; decides which bottom menu is inflated, which item is the default and
     * the back target, and whether a news deep link clicks the News item or opens NewsActivity.
     */
    private var isEnableNewHome: Boolean = false
    /**
     * Set just before each finish-and-restart so that onPause applies a fade transition; ordinary
     * navigation leaves it false.
     */
    private var isFade: Boolean = false
    private lateinit var accountActionListener: AccountPresenter
    /**
     * Kept only so that createFragments can tell a fresh start (null) from a recreation, in which
     * case the restored fragments are reused and not added again.
     */
    private var mSavedInstanceState: Bundle? = null
    private lateinit var mainActionListener: HomePresenter
    /**
     * First path segment of a movieReview deep link; onResume opens RateMovieActivity for it and
     * clears it before doing so.
     */
    private var movieId: String? = null
    private lateinit var moviesFragment: MoviesFragment2
    private var newsDeepLink: Boolean = false
    private lateinit var newsFragment: NewsFragment
    private var registerDeepLink: Boolean = false
    private lateinit var rlaPlace: RelativeLayout
    /**
     * Name of the section now shown, set by each navigation branch and passed to SearchActivity
     * and to screen tracking.
     */
    private lateinit var screenName: String
    private var settingsNotificationDeepLink: Boolean = false
    private lateinit var tbaMainActivity: Toolbar
    private var theatersDeepLink: Boolean = false
    private lateinit var theatersFragment: HomeTabsFragment
    private var ticketsDeepLink: Boolean = false
    private lateinit var tlaMovies: TabLayout
    private lateinit var tlaTheaters: TabLayout
    private lateinit var tviFilter: TextView
    private lateinit var tviFilterNumber: TextView
    private lateinit var tviPageTitle: TextView
    private lateinit var tviPlace: TextView
    /**
     * Gate for onTabLoading: the movies branch sets it true when it shows the filter, and every
     * resetViews sets it false, so loading in another section cannot bring the filter controls
     * back.
     */
    private var showFilter: Boolean = true

    /**
     * Request codes for startActivityForResult that onActivityResult dispatches on; REQUEST_FILTER
     * serves both the billboard filter and the go-now filter screens.
     */
    val LOGIN_KEY = 2
    val REQUEST_FILTER = 1
    val CHANGE_CITY_KEY = 3
    val RATE_MOVIE_KEY = 4
    val GIFT_CARD_KEY = 5
    val GIFT_CARD_LOGIN_KEY = 6
    val YOUTUBE_KEY = 7
    /**
     * Intent extra read by selectBottomNavigationViewItem to start on the account item; theme
     * restarts set it.
     */
    val SHOW_ACCOUNT = "show_account"
    /**
     * Bundle and extra key holding the id of the checked bottom item, written by
     * onSaveInstanceState and by hideLocationPrompt.
     */
    val MENU_ITEM = "menu_item"

    /**
     * Order matters here: the fragments must exist before the navigation listener or any simulated
     * click calls hideShowFragment, and the menu must be inflated before its item views are looked
     * up for performClick.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stored before createFragments, which reads it to skip the initial fragment add on
        // recreation.
        mSavedInstanceState = savedInstanceState

        ActivityConfigurator.configure(this, false)

        setContentView(pe.jalvedex.movil.R.layout.activity_main)

        fragmentManager = supportFragmentManager
        bnvHome = findViewById(R.id.bnvHome)
        bnvHome.setOnNavigationItemSelectedListener(this)

        tviPageTitle = findViewById(R.id.tviPageTitle)
        ablHome = findViewById(R.id.ablHome)
        tlaMovies = findViewById(R.id.tlaMovies)
        tlaTheaters = findViewById(R.id.tlaTheaters)
        tviFilter = findViewById(R.id.tviFilter)
        tviFilterNumber = findViewById(R.id.tviFilterNumber)
        btnFilter = findViewById(R.id.btnFilter)
        btnFilter.setOnClickListener(this)
        tviPlace = findViewById(R.id.tviPlace)
        rlaPlace = findViewById(R.id.rlaPlace)
        rlaPlace.setOnClickListener(this)

        tbaMainActivity = findViewById(R.id.toolbar)
        setSupportActionBar(tbaMainActivity)

        // Created before any simulated click, because the navigation lambda shows an interstitial
        // for four of the sections.
        fandangoInterstitial = AdInterstitialManager()
        fandangoInterstitial.setContext(this)


        fSearchView = findViewById(pe.jalvedex.movil.R.id.fsvSearch)
        fSearchView.setSearchListener(this)
        fSearchView.showBackButton(false)
        fSearchView.initView()

        createFragments()

        manageNavigationTabFragment()

        // Only records flags and movieId here, except that a news link with an id opens at once;
        // onResume acts on the flags.
        manageAppLink()

        // This activity is passed as the presenter's view, with repositories supplied by
        // ServiceLocator.
        mainActionListener = HomePresenterImpl(this, ServiceLocator.provideMainRepository(this),
                ServiceLocator.provideLocationRepository(this))
        mainActionListener.displayLocationName()

        isEnableNewHome = ActivityConfigurator.isNewHomeEnabled(this)
        // Must precede the item selection below, since the item views that findViewById looks up
        // on bnvHome exist only after a menu is inflated.
        inflateMenuBottomNavigationView(isEnableNewHome)


        // On recreation the saved checked item is clicked again; on a fresh start a default item
        // is chosen from the intent and the home mode.
        if (savedInstanceState != null) {
            onLoadInstanceState(savedInstanceState)
        } else {
            selectBottomNavigationViewItem(isEnableNewHome)
        }

        // Runs after the default selection, so a launcher shortcut's click replaces the default
        // section.
        getShortCuts()
    }

    /**
     * Installs the lambda that actually handles bottom-bar selection; a view holds one such
     * listener, so this replaces the listener set to this activity in onCreate. Each branch first
     * calls resetViews, which hides every section-specific header view, and then shows only its
     * own views and fragment; returning true lets the bar mark the item as checked.
     */
    private fun manageNavigationTabFragment() {
        bnvHome.setOnNavigationItemSelectedListener { item ->

            if (this@MainActivity.isFinishing) {
                return@setOnNavigationItemSelectedListener true
            }

            when (item.itemId) {
                R.id.bottomBarHome -> {
                    this@MainActivity.showHeadSearch(true)
                    this@MainActivity.resetViews()
                    fandangoInterstitial.show2(AdType.HOME)
                    tviPageTitle.text = getString(R.string.home_main_menu_title)
                    this@MainActivity.hideShowFragment(homeFragment)

                    // Fill state 1 triggers a full loadAll(true) and moves the state to 2, so that
                    // load runs once; later visits call loadAll(false) only when the fragment
                    // reports it is loaded in memory.
                    if (homeFragment.getFillState() == 1) {
                        homeFragment.loadAll(true)
                        homeFragment.setFillState(2)
                        Logger2.e("Fill")
                    } else if (homeFragment.isLoadedInMemory) {
                        homeFragment.loadAll(false)
                    }


                    screenName = homeFragment.getTitle(this@MainActivity)
                }
                R.id.bottomBarMovies -> {
                    this@MainActivity.showHeadSearch(true)
                    this@MainActivity.resetViews()
                    fandangoInterstitial.show2(AdType.BILLBOARD)

                    // Position 0, or -1 when no tab is selected, means the first movies tab, the
                    // only one that shows the filter controls; showFilter is set so that
                    // onTabLoading may show them again.
                    if (tlaMovies.selectedTabPosition <= 0) {
                        tviFilter.visibility = View.VISIBLE
                        tviFilterNumber.visibility = View.VISIBLE
                        btnFilter.visibility = View.VISIBLE
                        showFilter = true
                    }

                    tviPageTitle.text = getString(R.string.billboard_tab_title)
                    this@MainActivity.hideShowFragment(moviesFragment)

                    screenName = moviesFragment.getTitle(this@MainActivity)

                    tlaMovies.visibility = View.VISIBLE
                }
                R.id.bottomBarGoNow -> {
                    this@MainActivity.showHeadSearch(true)
                    this@MainActivity.resetViews()
                    fandangoInterstitial.show2(AdType.GONOW)
                    tviPageTitle.text = getString(R.string.go_now_tab_title)
                    this@MainActivity.hideShowFragment(goNowFragment)
                    screenName = goNowFragment.getTitle(this@MainActivity)
                }
                R.id.bottomBarTheaters -> {
                    this@MainActivity.showHeadSearch(true)
                    this@MainActivity.resetViews()
                    fandangoInterstitial.show2(AdType.THEATERS)
                    // Elevation needs API 21; theaters sets the app bar shadow to 0, and
                    // resetViews restores 4 on the next switch.
                    if (Build.VERSION.SDK_INT >= 21) {
                        ablHome.elevation = 0.0f
                    }
                    tviPageTitle.text = getString(R.string.theaters_tab_title)
                    this@MainActivity.hideShowFragment(theatersFragment)
                    screenName = theatersFragment.getTabTitle(this@MainActivity)
                    tlaTheaters.visibility = View.VISIBLE

                    rlaPlace.visibility = View.VISIBLE
                }
                // Account and news hide the search header and show no interstitial.
                R.id.bottomBarMyAccount -> {
                    showHeadSearch(false)
                    resetViews()
                    tviPageTitle.text = getString(R.string.title_account_init)
                    hideShowFragment(accountFragment)
                    screenName = accountFragment.getScreenName(this@MainActivity)
                }
                R.id.bottomBarNews -> {
                    showHeadSearch(false)
                    resetViews()
                    tviPageTitle.text = getString(R.string.news_tab_title)
                    hideShowFragment(newsFragment)
                    screenName = newsFragment.getTabTitle(this@MainActivity)

                }
                else -> {
                    // Unknown ids only record a screen view under the previous screenName and
                    // return false, which leaves the checked item unchanged.
                    AnalyticsHelper.trackScreenView(screenName, (applicationContext as FandangoApp).tracker)
                    return@setOnNavigationItemSelectedListener false
                }
            }

            true
        }
    }

    /**
     * Handles launcher shortcuts: a VIEW intent carrying fragmentToOpen selects a section by
     * clicking its bottom item. For news, NewsActivity is started and itemView stays null, so the
     * ?. call skips the click but the shortcut is still tracked; an unknown value returns before
     * any tracking.
     */
    private fun getShortCuts() {
        val action = intent.action
        if (action != null && action.equals("android.intent.action.VIEW", ignoreCase = true)) {

            val extra = intent.getStringExtra("fragmentToOpen")
            if (extra != null) {
                var itemView: View? = null
                Logger2.e("ShortCut $extra")
                when (extra) {
                    "billboard" -> itemView = bnvHome.findViewById(R.id.bottomBarMovies)
                    "gonow" -> itemView = bnvHome.findViewById(R.id.bottomBarGoNow)
                    "news" -> startActivity(Intent(this, NewsActivity::class.java))
                    else -> return
                }
                itemView?.performClick()
                AnalyticsHelper.trackShortcut(extra)
            }

        }
    }

    /**
     * Saves the checked item's id under MENU_ITEM so that onLoadInstanceState can click the same
     * item after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putInt(MENU_ITEM, selectedItem)
    }

    /**
     * Scans the bottom menu and returns the id of the first checked item, or 0 when none is
     * checked; isReadyToLoad and hideLocationPrompt also rely on it.
     */
    private val selectedItem: Int
        get() {
            val bnvHomeMenu = bnvHome.menu
            for (i in 0 until bnvHomeMenu.size()) {
                val item = bnvHomeMenu.getItem(i)
                if (item.isChecked) {
                    return item.itemId
                }
            }
            return 0
        }

    /**
     * Re-selects the saved item by clicking its view, which runs the navigation lambda and
     * rebuilds that section's header views.
     */
    private fun onLoadInstanceState(savedInstanceState: Bundle) {
        val index = savedInstanceState.getInt(MENU_ITEM)
        bnvHome.findViewById<View>(index).performClick()
    }

    /**
     * Parses the intent's data URI. Only a URI with a non-null host whose scheme equals the
     * request provider's scheme, ignoring case, is handled. The host, also compared ignoring case,
     * picks one action; most just set a flag for deepLinkAction, and unrecognised hosts do
     * nothing. For example, host movieReview with path /123 sets movieId to 123, and an empty path
     * leaves movieId null.
     */
    private fun manageAppLink() {
        val intent = intent
        val uri = intent.data
        val constantRequest = ServiceLocator.provideRequestProvider(this)
        val host: String?
        val appScheme = constantRequest.scheme
        if (uri != null) {
            val scheme = uri.scheme
            host = uri.host

            if (scheme != null && host != null) {

                Logger2.debug("scheme  %s  host  %s", scheme, host)
                if (scheme.equals(appScheme, ignoreCase = true)) {
                    if (host.equals("movieReview", ignoreCase = true)) {
                        val pathSegments = uri.pathSegments as List<String>
                        movieId = pathSegments.firstOrNull()
                    } else if (host.equals("billboard", ignoreCase = true)) {
                        billboardDeepLink = true
                    } else if (host.equals("goNow", ignoreCase = true)) {
                        gonowDeepLink = true
                    } else if (host.equals("MyTickets", ignoreCase = true)) {
                        ticketsDeepLink = true
                    } else if (host.equals("theaters", ignoreCase = true)) {
                        theatersDeepLink = true
                    } else if (host.equals("News", ignoreCase = true)) {
                        // A news link with a path opens that article at once through openNews,
                        // with a URL built from the first segment; without a segment the News
                        // section opens later through newsDeepLink.
                        val pathSegments = uri.pathSegments as List<String>
                        if (!pathSegments.isEmpty()) {
                            val newId = pathSegments[0]
                            val newsUrl = "https://www.cinema.example/noticias/title-$newId"
                            openNews(newId, newsUrl)
                        } else {
                            newsDeepLink = true
                        }
                    } else if (host.equals("Favorites", ignoreCase = true)) {
                        favoritesDeepLink = true
                    } else if (host.equals("activatePush", ignoreCase = true)) {
                        settingsNotificationDeepLink = true
                    } else if (host.equals("register", ignoreCase = true)) {
                        registerDeepLink = true
                    }
                }
            }
        }
    }

    /**
     * Picks the menu resource that matches the home mode read in onCreate.
     */
    private fun inflateMenuBottomNavigationView(isEnableNewHome: Boolean) {
        if (isEnableNewHome) {
            bnvHome.inflateMenu(R.menu.menu_bottom_navigation_view_with_home)
        } else {
            bnvHome.inflateMenu(R.menu.menu_bottom_navigation_view_border)
        }

    }

    /**
     * Priority for the starting item: the SHOW_ACCOUNT extra wins, then Home in new-home mode,
     * otherwise Movies. performClick goes through the navigation lambda, so the fragment and
     * header views are set up just as for a user tap.
     */
    private fun selectBottomNavigationViewItem(isEnableNewHome: Boolean) {
        val itemView: View
        if (intent != null && intent.extras != null && intent.getBooleanExtra(SHOW_ACCOUNT, false)) {
            itemView = bnvHome.findViewById(R.id.bottomBarMyAccount)
        } else if (isEnableNewHome) {
            itemView = bnvHome.findViewById(R.id.bottomBarHome)
        } else {
            itemView = bnvHome.findViewById(R.id.bottomBarMovies)
        }
        itemView.performClick()
    }

    /**
     * The filter button opens BillboardFilterActivity and the place row opens CityActivity, each
     * for a result that onActivityResult handles.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnFilter -> {
                val filterIntent = Intent(this, BillboardFilterActivity::class.java)
                startActivityForResult(filterIntent, REQUEST_FILTER)
            }
            R.id.rlaPlace -> {
                startActivityForResult(Intent(this, CityActivity::class.java), CHANGE_CITY_KEY)
            }
            else -> {}
        }
    }

    /**
     * Shows the section interstitial and returns true for known ids; once
     * manageNavigationTabFragment has replaced the listener in onCreate, the bottom bar no longer
     * calls it.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        var flag = false
        when (item.itemId) {
            R.id.bottomBarHome -> {
                fandangoInterstitial.show2(AdType.HOME)
                flag = true
            }
            R.id.bottomBarMovies -> {
                fandangoInterstitial.show2(AdType.BILLBOARD)
                flag = true
            }
            R.id.bottomBarGoNow -> {
                fandangoInterstitial.show2(AdType.GONOW)
                flag = true
            }
            R.id.bottomBarTheaters -> {
                fandangoInterstitial.show2(AdType.THEATERS)
                flag = true
            }
            R.id.bottomBarMyAccount, R.id.bottomBarNews -> {
                flag = true
            }
            else -> {}
        }
        return flag
    }

    /**
     * The title and the replacement both come from the appName resource, and every # in the
     * message becomes the app name. Either button dismisses the dialog and reports the answer,
     * true for positive, to the optional listener.
     */
    override fun showRatePrompt(listener: HomeView2.RateResultListener?) {
        val dialogHelper = DialogHelperFactory.createDialogHelper(this)
        val title = this.getString(R.string.appName)
        val message = this.getString(R.string.like_app)
        val appName = this.getString(R.string.appName)
        dialogHelper.showTwoButtons(title, message.replace("#", appName),
                this.getString(R.string.home_rate_positive),
                this.getString(R.string.home_rate_negative),
                object: BaseDialogHelper.TwoButtonCallback {
                    override fun onPositive() {
                        dialogHelper.dismiss()
                        listener?.onRateAnswered(true)

                    }

                    override fun onNegative() {
                        dialogHelper.dismiss()
                        listener?.onRateAnswered(false)
                    }
                })
    }

    /**
     * Positive maps to onRateNow, negative to onRateFeedback and neutral to onRateDismiss; each
     * first dismisses the dialog.
     */
    override fun showRateOptions(listener: HomeView2.RateDialogListener?) {
        val dialogHelper = DialogHelperFactory.createDialogHelper(this)
        val title = this.getString(R.string.appName)
        val message = this.getString(R.string.msg_rate_us)
        val appName = this.getString(R.string.appName)

        dialogHelper.showThreeButtons(title, message.replace("#", appName),
                this.getString(R.string.rate_app).replace("#", this.getString(R.string.appName)),
                this.getString(R.string.dialog_rate_feedback_android),
                this.getString(R.string.dialog_rate_positive_tab_menu_android),
                object : BaseDialogHelper.ThreeButtonCallback {
                    override fun onPositive() {
                        dialogHelper.dismiss()
                        listener?.onRateNow()
                    }

                    override fun onNegative() {
                        dialogHelper.dismiss()
                        listener?.onRateFeedback()
                    }

                    override fun onNeutral() {
                        dialogHelper.dismiss()
                        listener?.onRateDismiss()
                    }
                })
    }

    /**
     * Delegates to rankear, which tries the store app first and then the store web page.
     */
    override fun openStoreRating() {
        rankear()
    }

    override fun showRateFeedback() {
        startActivity(Intent(this, SendCommentActivity::class.java))
    }

    /**
     * The listener hears false both from the negative button and from a dismiss, so every exit
     * other than positive counts as declining.
     */
    override fun showChangeLocationPrompt(city: City, listener: HomeView2.LocationChangeListener?) {
        val dialogHelper = DialogHelperFactory.createDialogHelper(this)
        dialogHelper.showTwoButtonsWithDismiss(this.getString(R.string.appName),
                this.getString(R.string.location_change_prompt, city.name),
                this.getString(R.string.home_rate_positive),
                this.getString(R.string.home_rate_negative),
                object: BaseDialogHelper.TwoButtonCallback {
                    override fun onPositive() {
                        dialogHelper.dismiss()
                        listener?.onLocationChangeConfirmed(true)
                    }

                    override fun onNegative() {
                        dialogHelper.dismiss()
                        listener?.onLocationChangeConfirmed(false)
                    }

                }, object: BaseDialogHelper.DismissCallback {

            override fun onDismiss() {
                listener?.onLocationChangeConfirmed(false)
            }
        })
    }

    /**
     * Fills the place row, which only the theaters section shows.
     */
    override fun showLocationName(locationName: String?) {
        tviPlace.text = getString(R.string.place_static, locationName)
    }

    /**
     * Once the rate prompt is gone, the home content is fully reloaded and the go-now list stops
     * loading.
     */
    override fun hideRatePrompt() {
        homeFragment.loadAll(true)
        goNowFragment.stopLoading()
    }

    /**
     * Restarts this activity, putting the checked item id under MENU_ITEM; finish runs before
     * startActivity.
     */
    override fun hideLocationPrompt() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra(MENU_ITEM, selectedItem)
        finish()
        startActivity(intent)
    }

    override fun getTlaTheaters(): TabLayout = tlaTheaters

    override fun showMap() {
        startActivity(Intent(this, MapActivity::class.java))
    }

    /**
     * Null theaters are ignored; otherwise the presenter is told of the choice before
     * TheaterDetailActivity opens with the theater's id, name and selling flag.
     */
    override fun openTheater(theater: Theater?) {
        if (theater != null) {
            mainActionListener.onLocationSelected(theater)
            val theaterIntent = Intent(this, TheaterDetailActivity::class.java)
            theaterIntent.putExtra("theaterId", theater.id)
            theaterIntent.putExtra("theaterName", theater.name)
            theaterIntent.putExtra("sellingEnabled", theater.isSellingEnabled)
            startActivity(theaterIntent)
        }
    }

    override fun onSearchOpened() {
        AppUtils.checkLocationReady(this)
    }

    /**
     * Unlike openTheater, this always sends sellingEnabled as true and does not notify the
     * presenter.
     */
    override fun openMovieDetail(theaterId: String?, theaterName: String?) {
        val theaterIntent = Intent(this, TheaterDetailActivity::class.java)
        theaterIntent.putExtra("theaterId", theaterId)
        theaterIntent.putExtra("theaterName", theaterName)
        theaterIntent.putExtra("sellingEnabled", true)
        startActivity(theaterIntent)
    }

    /**
     * Collapses the app bar with animation.
     */
    override fun showMapTab() {
        ablHome.setExpanded(false, true)
    }

    /**
     * Returns a pixel value: the app bar's measured height plus its y, truncated to an int, plus
     * the toolbar height, minus the place row height. For example, 168 + (-56) = 112, then + 56 =
     * 168, then - 40 = 128. Measured heights are 0 before the first layout.
     */
    override fun getCurrentTabIndex(): Int
        {
            val ablHeight = ablHome.measuredHeight.toFloat() + ablHome.y
            var ablHeightPx = ablHeight.toInt()

            ablHeightPx += tbaMainActivity.measuredHeight
            ablHeightPx -= tviPlace.measuredHeight

            return ablHeightPx
        }


    /**
     * Null movies are ignored; tabPosition travels as the tab_position extra along with the movie
     * fields sent to MovieActivity.
     */
    override fun onMovieSelected(movie: Movie?, tabPosition: Boolean) {
        if (movie != null) {
            val movieIntent = Intent(this, MovieActivity::class.java)
            movieIntent.putExtra("movieId", movie.id)
            movieIntent.putExtra("movieName", movie.name)
            movieIntent.putExtra("nameSlug", movie.nameSlug)
            movieIntent.putExtra("releaseDate", movie.releaseDate)
            movieIntent.putExtra("genres", movie.genreNames)

            movieIntent.putExtra("tab_position", tabPosition)
            startActivity(movieIntent)
        }
    }

    /**
     * manageAppLink also calls this directly for news deep links that carry an id.
     */
    override fun openNews(newId: String?, url: String?) {
        val movieIntent = Intent(this, NewsWebViewActivity::class.java)
        movieIntent.putExtra("newId", newId)
        movieIntent.putExtra("url", url)
        startActivity(movieIntent)
        Logger2.debug("Opening news: $newId")
    }

    /**
     * The analytics event is sent whenever a theater is given, even when the showtime is null or
     * inactive; the purchase screen opens only for an active showtime, using its provider time and
     * date.
     */
    override fun openBooking(showtime: Showtime2?, theater: Theater?) {
        if (theater != null) {
            AnalyticsHelper.trackShowtimesAction(theater.nameSlug, theater.name, theater.isSellingEnabled, resources.getString(R.string.ga_action_click_billboard_showtime))
        }
        if (showtime != null && showtime.isActive) {
            val intent = Intent(this, PurchasePricesActivity::class.java)
            intent.putExtra("idMovieTime", showtime.id)
            intent.putExtra("hour", showtime.providerTime)
            intent.putExtra("date", showtime.providerDate)
            startActivity(intent)
        }
    }

    /**
     * A RESULT_OK from the gift card page switches to the Movies section in onActivityResult.
     */
    override fun openGiftCard(nonce: String?, callback: String?) {
        val intent = Intent(this, GiftCardWebViewActivity::class.java)
        intent.putExtra("nonce", nonce)
        intent.putExtra("callback", callback)
        startActivityForResult(intent, GIFT_CARD_KEY)
    }

    /**
     * Selects the first movies tab before clicking Movies, so the movies branch sees position 0
     * and shows the filter controls.
     */
    override fun openAllMovies() {
        var tabMovies = tlaMovies.getTabAt(0)
        tabMovies?.select()
        bnvHome.findViewById<View>(R.id.bottomBarMovies).performClick()
    }

    override fun openAllTheaters() {
        val bottomMenu = bnvHome.findViewById<View>(R.id.bottomBarTheaters)
        bottomMenu.performClick()
    }

    override fun openAllNews() {
        startActivity(Intent(this, NewsActivity::class.java))
    }

    override fun openAllGiftCards() {
        startActivity(Intent(this, GiftCardsActivity::class.java))
    }

    /**
     * Stores the card id for onActivityResult; the parameter shadows the field, which is why this
     * is needed.
     */
    override fun openBookingUrl(currentGiftCardId: String?) {
        val intent = Intent(this, LoginActivity::class.java)
        this.currentGiftCardId = currentGiftCardId
        startActivityForResult(intent, GIFT_CARD_LOGIN_KEY)
    }

    /**
     * True only in new-home mode while the Home item is the checked one; with nothing checked,
     * selectedItem is 0 and this is false.
     */
    override fun isReadyToLoad(): Boolean {
        return isEnableNewHome && bnvHome.findViewById<View>(R.id.bottomBarHome).id == selectedItem
    }

    override fun getTabLayout(): TabLayout = tlaMovies

    override fun onTabSelected(position: Int) {}

    override fun onTabsReady() {}

    /**
     * true shows the filter controls only on the first movies tab and only while showFilter is
     * set, and false always hides them. For example, in the theaters section showFilter is false,
     * so a true call leaves them hidden.
     */
    override fun onTabLoading(b: Boolean) {
        if (b) {
            if (tlaMovies!!.selectedTabPosition <= 0 && showFilter) {
                tviFilter!!.visibility = View.VISIBLE
                tviFilterNumber!!.visibility = View.VISIBLE
                btnFilter!!.visibility = View.VISIBLE
            }
        } else {
            tviFilter!!.visibility = View.GONE
            tviFilterNumber!!.visibility = View.GONE
            btnFilter!!.visibility = View.GONE
        }
    }

    override fun onBackToHome() {
        showSearch()
    }


    /**
     * Opens SearchActivity tagged with the current section's screenName; onBackToHome,
     * onRefreshRequested and onSearch all come here.
     */
    private fun showSearch() {
        startActivity(Intent(this, SearchActivity::class.java).
                putExtra("screenName", screenName))
    }


    /**
     * Tracks the chosen theme by its analytics string, leaving values outside 0 to 2 untracked,
     * and then applies it through onSectionVisibleWithScroll, which restarts the activity.
     */
    override fun onThemeSelected(i: Int) {
        when (i) {
            0 -> {
                AnalyticsHelper.trackScreenView(resources.getString(R.string.ga_value_theme_light), (applicationContext as FandangoApp).tracker)
            }
            1 -> {
                AnalyticsHelper.trackScreenView(resources.getString(R.string.ga_value_theme_dark), (applicationContext as FandangoApp).tracker)
            }
            2 -> {
                AnalyticsHelper.trackScreenView(resources.getString(R.string.txt_option_theme_low_light), (applicationContext as FandangoApp).tracker)
            }
            else -> {
            }
        }
        onSectionVisibleWithScroll(i)
    }

    /**
     * Passes the video URL and the ad URL and type to JWPlayerActivity as extras.
     */
    private fun watchJWPlayer(url: String?, jwPlayerAdUrl: String?, jwPaayerAdType: String?) {
        val intent = Intent(this, JWPlayerActivity::class.java)
        intent.putExtra("URL", url)
        intent.putExtra("android_jw_player_ad_url", jwPlayerAdUrl)
        intent.putExtra("android_jw_player_ad_type", jwPaayerAdType)
        startActivity(intent)
    }

    /**
     * Provider names are compared exactly and case-sensitively, so any other provider, or a null
     * trailer, starts nothing. YouTube opens for a result, and its RESULT_OK returns to Movies.
     */
    override fun onShowtimesOpened(trailer: Trailer?) {
        if (trailer != null) {
            if (trailer.provider == "Jwplayer") {
                watchJWPlayer(trailer.url, trailer.jwPlayerAdUrl, trailer.jwPlayerAdType)
            } else if (trailer.provider == "YouTube") {
                watchYoutubeVideo(trailer.url)
            }
        }
    }

    /**
     * Uses REQUEST_FILTER just like the billboard filter, so a RESULT_OK here is also handled by
     * moviesFragment.setLoading(false).
     */
    override fun onFilterRequested() {
        val intent = Intent(this, GoNowFilterActivity::class.java)
        startActivityForResult(intent, REQUEST_FILTER)
    }

    override fun onRefreshRequested() {
        this.showSearch()
    }

    override fun onQuerySubmitted(s: String?, b: Boolean) {

    }

    /**
     * Unlike openBooking, there is no active check here, and the event time and date are sent.
     */
    override fun onShowtimeSelected(showtime: Showtime?, theater: Theater?) {
        if (theater != null) {
            AnalyticsHelper.trackShowtimesAction(theater.nameSlug, theater.name, theater.isSellingEnabled, resources.getString(R.string.ga_action_click_go_now_showtime))
        }
        if (showtime != null) {
            val intent = Intent(this, PurchasePricesActivity::class.java)
            intent.putExtra("idMovieTime", showtime.id)
            intent.putExtra("hour", showtime.eventTime)
            intent.putExtra("date", showtime.eventDate)
            startActivity(intent)
        }
    }

    override fun onQueryChanged(s: String?) {

    }

    /**
     * The account fragment supplies its presenter here; onRefresh2, onAccountClick,
     * onActivityResult and onResume all call it, so they depend on this call having come first.
     */
    override fun onPresenterReady(presenter: AccountPresenter) {
        accountActionListener = presenter
    }

    override fun onRefresh2() {
        accountActionListener.start()
    }

    override fun onAccountClick(contact: Contact?) {
        accountActionListener.selectAccount(contact)
    }


    /**
     * Options 0, 1 and 4 open login, profile and city for a result; 12 rates the app, 13 shares it
     * and tracks the invite, and 14 does nothing. Any other value starts the class of the object
     * returned by optionActivity; for example, 2 gives TicketActivity.
     */
    override fun onScrollChanged(option: Int) {
        if (1 == option) {
            startActivityForResult(Intent(this, ProfileActivity::class.java), PROFILE_KEY)
        } else if (4 == option) {
            startActivityForResult(Intent(this, CityActivity::class.java), CHANGE_CITY_KEY)
        } else if (0 == option) {
            startActivityForResult(Intent(this, LoginActivity::class.java), LOGIN_KEY)
        } else {
            when (option) {
                14 -> {

                }
                12 -> rankear()
                13 -> {
                    sharedAppFandango()
                    AnalyticsHelper.trackInvite()
                }
                else -> startActivity(Intent(this, optionActivity(option).javaClass))
            }
        }
    }

    /**
     * Sends a plain-text share made of the invite message followed by the store page for this
     * app's package name.
     */
    private fun sharedAppFandango() {
        val message = resources.getString(R.string.contact_invite_message) + " https://play.google.com/store/apps/details?id=" + applicationContext.packageName
        val send = Intent(Intent.ACTION_SEND)
        send.putExtra(Intent.EXTRA_TEXT, message)
        send.type = "text/plain"
        startActivity(send)
    }

    /**
     * Stores the new home-mode choice and restarts, since isEnableNewHome and the inflated menu
     * are set only in onCreate.
     */
    override fun onSectionVisible(b: Boolean) {
        isFade = true

        AnalyticsHelper.trackHomeState(b)
        AnalyticsHelper.setHomeStatus(b)
        ActivityConfigurator.setNewHomeEnabled(this, b)
        val intent = Intent(this, MainActivity::class.java)
        finish()
        startActivity(intent)
    }

    /**
     * Maps true to theme 1 and false to theme 0, then restarts through onSectionVisibleWithScroll.
     */
    override fun onEnableChanged(b: Boolean) {
        isFade = true
        onSectionVisibleWithScroll(if (b) 1 else 0)
    }

    override fun onSearch() {
        showSearch()
    }

    /**
     * Unlike showSearch, this passes the toolbar menu string as the screen name, not the current
     * section's name.
     */
    override fun onSearchClicked() {
        val intent = Intent(this, SearchActivity::class.java)
        intent.putExtra("screenName", this.getString(R.string.toolbar_tab_menu))
        startActivity(intent)
    }

    /**
     * Applies the theme through ActivityConfigurator with the delegate from getDelegate, then
     * restarts with SHOW_ACCOUNT so that the new instance opens on the account item.
     */
    override fun onSectionVisibleWithScroll(theme: Int) {
        isFade = true

        ActivityConfigurator.changeTheme(this, theme, delegate)
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra(SHOW_ACCOUNT, true)
        finish()
        startActivity(intent)
    }

    /**
     * Tries the store app URI first and falls back to the web page for the same package; a toast
     * appears only when neither finds an activity.
     */
    private fun rankear() {
        AnalyticsHelper.trackRateUs()
        val rateIntent = Intent(Intent.ACTION_VIEW)
        rateIntent.data = Uri.parse("market://details?id=" + applicationContext.packageName)
        var visit = openPlayStore(rateIntent)
        if (!visit) {
            rateIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + applicationContext.packageName)
            visit = openPlayStore(rateIntent)
            if (!visit) {
                Toast.makeText(applicationContext, getString(R.string.google_play_unavailable), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns false only when no activity handles the intent; other exceptions are not caught
     * here.
     */
    private fun openPlayStore(rateIntent: Intent): Boolean {
        var visit = false
        try {
            startActivity(rateIntent)
            visit = true
        } catch (e: ActivityNotFoundException) {
        }

        return visit
    }

    /**
     * Dispatches on the request code. Profile, login, rate-movie and a cancelled city change
     * restart the account presenter, while an accepted city change refreshes the home presenter
     * instead. Gift-card and YouTube successes switch to Movies, and a filter success ends the
     * movies loading state. Result codes other than OK and CANCELED are ignored for the profile,
     * login, gift-card login and city requests.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PROFILE_KEY) {
            when (resultCode) {
                Activity.RESULT_OK, Activity.RESULT_CANCELED -> accountActionListener.start()

            }
        } else if (requestCode == GIFT_CARD_LOGIN_KEY) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    accountActionListener.start()
                    // The stored card id is applied only after a successful login; a cancelled
                    // login leaves it stored.
                    currentGiftCardId?.let {
                        homeFragment.onCardSelected(it)
                    }
                }
                Activity.RESULT_CANCELED ->
                    accountActionListener.start()

            }
        } else if (requestCode == LOGIN_KEY) {
            when (resultCode) {
                Activity.RESULT_CANCELED, Activity.RESULT_OK -> accountActionListener.start()

            }
        } else if (requestCode == CHANGE_CITY_KEY) {
            when (resultCode) {
                Activity.RESULT_OK -> handleCityUpdated()
                Activity.RESULT_CANCELED -> accountActionListener.start()

            }
        } else if (requestCode == RATE_MOVIE_KEY) {
            accountActionListener.start()
        } else if (requestCode == REQUEST_FILTER) {
            if (resultCode == Activity.RESULT_OK) {
                moviesFragment.setLoading(false)
            }
        } else if (requestCode == GIFT_CARD_KEY) {
            if (resultCode == Activity.RESULT_OK) {
                bnvHome.findViewById<View>(R.id.bottomBarMovies).performClick()
            }
        } else if (requestCode == YOUTUBE_KEY) {
            if (resultCode == Activity.RESULT_OK) {
                bnvHome.findViewById<View>(R.id.bottomBarMovies).performClick()
            }
        }
    }

    private fun handleCityUpdated() {
        mainActionListener.refreshView()
    }

    /**
     * When the first bottom item is checked, back finishes the activity; otherwise it clicks Home
     * or Movies according to the home mode.
     */
    override fun onBackPressed() {

        val bottomMenu = bnvHome.menu.getItem(0)

        if (bottomMenu.isChecked) {
            finish()
        } else {
            val mainMenuId: Int
            if (isEnableNewHome) {
                mainMenuId = R.id.bottomBarHome
            } else {
                mainMenuId = R.id.bottomBarMovies
            }
            bnvHome.findViewById<View>(mainMenuId).performClick()
        }


    }

    /**
     * isFade is set before each finish-and-restart, so leaving this instance and opening the new
     * one fade instead of using the default transition.
     */
    override fun onPause() {
        super.onPause()
        if (isFade)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * setIntent lets manageAppLink read the new link, and the onResume that follows runs
     * deepLinkAction and any pending movie rating.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        manageAppLink()
    }

    private fun watchYoutubeVideo(id: String?) {
        val intent = Intent(this, YoutubePlayerActivity::class.java)
        intent.putExtra("URL", id)
        startActivityForResult(intent, YOUTUBE_KEY)
    }

    /**
     * Returns an activity object only for its class: 5 gives contact, 3 favorites, 2 tickets, and
     * any other value this activity itself.
     */
    private fun optionActivity(optionActivity: Int): Activity {
        when (optionActivity) {
            5 -> return ContactActivity()
            3 -> return FavoriteActivity()
            2 -> return TicketActivity()
            else -> return this
        }
    }

    /**
     * Shows the search header with the hint as its title, or hides it for the account and news
     * sections.
     */
    private fun showHeadSearch(isShow: Boolean) {
        if (isShow) {
            fSearchView!!.setTitle(getString(R.string.hint_search))
            fSearchView!!.visibility = View.VISIBLE
        } else {
            fSearchView!!.visibility = View.GONE
        }
    }

    /**
     * On a configuration change that does not recreate the activity, the home content reloads
     * without the full load when the first item is checked in new-home mode.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {

        super.onConfigurationChanged(newConfig)
        val bottomMenu = bnvHome.menu.getItem(0)

        if (bottomMenu.isChecked && isEnableNewHome) {
            homeFragment.loadAll(false)
        }

    }

    /**
     * Baseline for every section switch: hides the tabs, the place row and the filter controls,
     * restores an app bar elevation of 4 on API 21 and up, and clears showFilter, after which each
     * branch re-shows its own views.
     */
    private fun resetViews() {
        tlaMovies.visibility = View.GONE
        tlaTheaters.visibility = View.GONE
        rlaPlace.visibility = View.GONE
        btnFilter.visibility = View.GONE
        tviFilter.visibility = View.GONE
        tviFilterNumber.visibility = View.GONE
        if (Build.VERSION.SDK_INT >= 21) {
            ablHome.elevation = 4.0f
        }
        showFilter = false
    }

    /**
     * Adds the fragment to home_container when it is neither added nor known to the manager, shows
     * it and hides every other visible fragment in one transaction, so only the chosen fragment
     * stays visible. commit throws IllegalStateException once state has been saved; that is logged
     * to Crashlytics and the switch is dropped.
     */
    private fun hideShowFragment(fragment: Fragment) {
        val transaction = fragmentManager.beginTransaction()
        try {
            if (!fragment.isAdded) {
                if (!fragmentManager.fragments.contains(fragment)) {
                    transaction.add(R.id.home_container, fragment)
                }
            }
            currentFragment = fragment
            currentFragment?.let { transaction.show(it) }

            transaction.setReorderingAllowed(true)
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE)

            if (fragmentManager.fragments.size > 0) {
                for (mFragment in fragmentManager.fragments) {
                    if (!mFragment.isHidden && mFragment != currentFragment) {
                        transaction.hide(mFragment)
                    }
                }
            }
            transaction.commit()
        }
        catch (e: IllegalStateException){
            Crashlytics.logException(e)
        }
    }

    /**
     * Reuses any fragment of each type already restored into the manager, otherwise creates a new
     * instance, so after recreation each field points at the fragment the manager holds. On a
     * fresh start with an empty manager, movies, theaters, account and home are added up front and
     * executed at once; go-now and news are added by hideShowFragment when first shown.
     */
    private fun createFragments() {
        homeFragment = if (!this::homeFragment.isInitialized) fragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull() ?: HomeFragment.newInstance() else homeFragment
        moviesFragment = if (!this::moviesFragment.isInitialized) fragmentManager.fragments.filterIsInstance<MoviesFragment2>().firstOrNull() ?: MoviesFragment2.newInstance() else moviesFragment
        theatersFragment = if (!this::theatersFragment.isInitialized) fragmentManager.fragments.filterIsInstance<HomeTabsFragment>().firstOrNull() ?: HomeTabsFragment.newInstance() else theatersFragment
        goNowFragment = if (!this::goNowFragment.isInitialized) fragmentManager.fragments.filterIsInstance<ShowtimeListFragment>().firstOrNull() ?: ShowtimeListFragment.newInstance() else goNowFragment
        accountFragment = if (!this::accountFragment.isInitialized) fragmentManager.fragments.filterIsInstance<AccountFragment>().firstOrNull() ?: AccountFragment.getInstance() else accountFragment
        newsFragment = if (!this::newsFragment.isInitialized) fragmentManager.fragments.filterIsInstance<NewsFragment>().firstOrNull() ?: NewsFragment.newInstance() else newsFragment

        if (mSavedInstanceState == null) {
            if (fragmentManager.fragments.size == 0) {
                val transaction = fragmentManager.beginTransaction()
                addFragment(moviesFragment, transaction)
                addFragment(theatersFragment, transaction)
                addFragment(accountFragment, transaction)
                addFragment(homeFragment, transaction)
                transaction.commit()
                fragmentManager.executePendingTransactions()
            }
        }

    }

    /**
     * Adds the fragment unless the manager already holds it. createFragments calls this only while
     * the manager is empty, and uncommitted adds do not show up in fragments, so each of its four
     * calls takes the else branch.
     */
    private fun addFragment(fragment: Fragment, ft: FragmentTransaction) {

        if (fragmentManager.fragments.size > 0) {
            for (mFragment in fragmentManager.fragments) {
                if (fragment != mFragment) {
                    if (!fragmentManager.fragments.contains(fragment)) {
                        ft.add(R.id.home_container, fragment)
                        return
                    }
                }
            }
        } else {
            ft.add(R.id.home_container, fragment)
        }

    }

    /**
     * Creates the delegate on the first call and returns the same one after that;
     * onSectionVisibleWithScroll reads it through the delegate property.
     */
    override fun getDelegate(): AppCompatDelegate {
        if (this::mDelegate.isInitialized) {
            if (mDelegate == null) {
                mDelegate = AppCompatDelegate.create(this, null)
            }
        } else {
            mDelegate = AppCompatDelegate.create(this, null)
        }
        return mDelegate
    }
    /**
     * Runs on every return to this activity: checks the presenter's prompts, opens a pending movie
     * rating, acts on deep links, handles a from_ticket extra by switching to the first movies
     * tab, refreshes the filter count and restarts the account presenter.
     */
    override fun onResume() {

        super.onResume()

        mainActionListener.checkPrompts()

        if (movieId != null) {
            val movieIntent = Intent(this, RateMovieActivity::class.java)
            movieIntent.putExtra("movieId", movieId)
            // Cleared before starting, so the next resume, including the return from
            // RateMovieActivity, does not open it again.
            movieId = null

            startActivityForResult(movieIntent, RATE_MOVIE_KEY)
        }
        deepLinkAction()

        // The extra stays on the intent, so this switch repeats on every resume of this instance
        // until a new intent replaces it.
        if (intent != null && intent.extras != null && intent.getBooleanExtra("from_ticket", false)) {
            bnvHome.findViewById<View>(R.id.bottomBarMovies).performClick()
            val tab = tlaMovies.getTabAt(0)
            tab?.select()
        }

        // Cleared and then filled, so the badge shows the current MovieFilter.filterCount; a count
        // of 3 shows as 3.
        tviFilterNumber.text = ""
        tviFilterNumber.append(MovieFilter.filterCount.toString())

        // Tab 0 shows the filter controls and tabs 1 and 2 hide them, while other positions leave
        // them unchanged; a new listener is added on each resume.
        tlaMovies.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position
                if (position != null && position == 0) {
                    tviFilter!!.visibility = View.VISIBLE
                    tviFilterNumber!!.visibility = View.VISIBLE
                    btnFilter!!.visibility = View.VISIBLE
                } else if (position != null && (position == 1 || position == 2)) {
                    tviFilter!!.visibility = View.GONE
                    tviFilterNumber!!.visibility = View.GONE
                    btnFilter!!.visibility = View.GONE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        accountActionListener.start()
    }

    /**
     * Handles each pending flag in a fixed order and clears it, so each one acts only once.
     */
    private fun deepLinkAction() {
        if (billboardDeepLink) {
            bnvHome.findViewById<View>(R.id.bottomBarMovies).performClick()
            val tab = tlaMovies.getTabAt(0)
            tab?.select()
            billboardDeepLink = false
        }

        if (gonowDeepLink) {
            bnvHome.findViewById<View>(R.id.bottomBarGoNow).performClick()
            gonowDeepLink = false
        }

        if (theatersDeepLink) {
            bnvHome.findViewById<View>(R.id.bottomBarTheaters).performClick()
            theatersDeepLink = false
        }

        if (newsDeepLink) {

            if (!isEnableNewHome) {
                bnvHome.findViewById<View>(R.id.bottomBarNews).performClick()
            } else {
                openAllNews()
            }

            newsDeepLink = false
        }

        // Simulates picking an account entry: a Contact with id 2 and the ticket icon goes to the
        // account presenter, and the favorites branch below uses id 3 with the favorite icon; both
        // flags are cleared before the call.
        if (ticketsDeepLink) {
            ticketsDeepLink = false
            onAccountClick(Contact(2, resources.getDrawable(R.drawable.ic_ticket_24dp_off), getString(R.string.drawer_ticket), ""))
        }

        if (favoritesDeepLink) {
            favoritesDeepLink = false
            onAccountClick(Contact(3, ContextCompat.getDrawable(this, R.drawable.menu_item_favorite_off), getString(R.string.drawer_favorite), ""))
        }

        // Login opens only when the presenter reports no session; the flag is cleared either way.
        if (registerDeepLink) {
            if (!mainActionListener.hasSession()) {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            registerDeepLink = false
        }

        // Chooses a settings screen by API level: above N (25 and up) the app details page, 22 to
        // 24 the app notification settings with package and uid extras, and 20 to 21 the app
        // details page through a package URI. Any exception from startActivity is logged, and the
        // flag is cleared regardless.
        if (settingsNotificationDeepLink) {
            try {
                val intent = Intent()
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra("app_package", packageName)
                    intent.putExtra("app_uid", applicationInfo.uid)
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.data = Uri.parse("package:" + packageName)
                }
                startActivity(intent)
            } catch (e: Exception) {
                Logger2.e(e, e.message)
            }
            settingsNotificationDeepLink = false
        }
    }
}
