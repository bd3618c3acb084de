/*
 * Checks how the app routes links and launcher shortcuts. A link reaches the splash through a
 * deep_link extra, or it is resolved against the manifest's intent filters within the app's
 * package to find the activity that would take it. The resulting intent is then started through
 * AppDriver. Each test first stores a returning user and city. It then asserts on the class of the
 * screen opened, the intents that screen sends next, the texts it shows or the URL its web view
 * loaded. Shortcut intents are rebuilt from the shortcuts XML resource.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import pe.jalvedex.movil.app.init.activity.InitActivity;
import pe.jalvedex.movil.app.login.activity.LoginActivity;
import pe.jalvedex.movil.app.main.activity.MainActivity;
import pe.jalvedex.movil.app.news.activity.NewsWebViewActivity;
import pe.jalvedex.movil.app.profile.activity.FavoriteActivity;
import pe.jalvedex.movil.app.profile.activity.TicketActivity;
import pe.jalvedex.movil.app.ratemovie.activity.RateMovieActivity;
import pe.jalvedex.movil.app.ratetheater.activity.RateTheaterActivity;
import pe.jalvedex.movil.content.news.activity.NewsActivity;
import pe.jalvedex.movil.pay.activity.PurchasePricesActivity;
import pe.jalvedex.movil.app.theaterdetail.activity.TheaterDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobsTest {

    /**
     * Namespace URI used with getAttributeValue to read the android: attributes of the shortcuts
     * XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /** A deep link handed to the splash (deep_link extra) opens the movie's rating screen. */
    @Test
    public void splashDeepLinkOpensMovieRating() {
        // Each test starts from the same stored user, with city id, city name and country.
        AppDriver.returningUser("1501", "Lima", "PE");
        Context context = RuntimeEnvironment.getApplication();
        // The splash finishes in onStart, so Android does not resume it.
        Activity splash = Robolectric.buildActivity(InitActivity.class, context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName())
                .putExtra("deep_link", "fandangolat://movieReview/1002")).create().start().get();
        // The splash finishes at once and hands the link on as an ACTION_VIEW intent instead of
        // opening the rating itself.
        assertTrue(splash.isFinishing());
        Intent link = AppDriver.nextIntent(10000);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // That intent is resolved through the manifest like an outside link; the main screen takes
        // it and then starts the rating screen with the id from the path, 1002 here.
        assertEquals(MainActivity.class, AppDriver.start(resolve(link)).getClass());
        Activity rating = AppDriver.next(10000);
        assertEquals(RateMovieActivity.class, rating.getClass());
        assertEquals("1002", rating.getIntent().getStringExtra("movieId"));
        assertTrue(AppDriver.texts(rating).contains("¿Qué te pareció la película?"));

        // A rating link without the movie's id opens the main screen and no rating.
        Activity main = AppDriver.start(resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("fandangolat://movieReview"))));
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(main).contains("Inicio"), 5000));
        // A null from nextIntent within the short limit shows that the main screen started nothing
        // else.
        assertNull(AppDriver.nextIntent(1000));
    }

    /** An unknown route in the splash's deep_link extra opens nothing and the start goes on. */
    @Test
    public void unknownRouteFallsBackToStart() {
        AppDriver.returningUser("1501", "Lima", "PE");
        Context context = RuntimeEnvironment.getApplication();
        // As on a device, starting an intent that no activity handles throws.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // First proves that no activity in the package declares a filter for this route.
        assertNull(resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("fandangolat://unknown/1"))));
        AppDriver.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra("deep_link", "fandangolat://unknown/1"));
        Activity next = AppDriver.next(20000);
        assertEquals(MainActivity.class, next.getClass());
        // The main screen that opens is the plain start, with no link data.
        assertNull(next.getIntent().getData());
    }

    /** The main screen's billboard, goNow and theaters links open their tab. */
    @Test
    public void mainScreenLinksOpenTheirTab() {
        AppDriver.returningUser("1501", "Lima", "PE");
        // Each link is resolved and started afresh, and the visible tab is read from the page
        // title view.
        assertEquals("Cartelera", pageTitle(open("fandangolat://billboard")));
        assertEquals("Ir ahora", pageTitle(open("fandangolat://goNow")));
        assertEquals("Cines", pageTitle(open("fandangolat://theaters")));
    }

    /** The main screen's News and News/{id} links open the news list and the article; Favorites opens the favourites. */
    @Test
    public void mainScreenLinksOpenTheirScreen() {
        AppDriver.returningUser("1501", "Lima", "PE");
        open("fandangolat://News");
        // News links are passed on to separate activities, so the outcome is read from the next
        // intent rather than from the main screen.
        assertEquals(NewsActivity.class.getName(), AppDriver.nextIntent(10000).getComponent().getClassName());
        open("fandangolat://News/7001");
        Intent article = AppDriver.nextIntent(10000);
        assertEquals(NewsWebViewActivity.class.getName(), article.getComponent().getClassName());
        // The article's web address, which carries the id 7001, travels in the url extra.
        assertEquals("https://www.cinema.example/noticias/title-7001", article.getStringExtra("url"));
        open("fandangolat://Favorites");
        assertEquals(FavoriteActivity.class.getName(), AppDriver.nextIntent(10000).getComponent().getClassName());
    }

    /** Theater links (app scheme with slug, web page) open the theater the link names. */
    @Test
    public void theaterLinksOpenTheTheater() {
        AppDriver.returningUser("1501", "Lima", "PE");
        Activity theater = open("fandangolat://theater/2101/cinestelar-miraflores");
        assertEquals(TheaterDetailActivity.class, theater.getClass());
        // The title shows the slug's words with the hyphen replaced by a space and is there at
        // once; the street address appears later, hence the wait.
        assertEquals("cinestelar miraflores", AppDriver.texts(theater).get(0));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(theater).contains("Av. Larco 812, Miraflores"), 20000));
        // The web form puts the theater id after the slug, the reverse of the app link's order,
        // and both must reach the same theater.
        Activity web = open("https://www.cinema.example/cines/cinestelar-miraflores-2101");
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(web).contains("Av. Larco 812, Miraflores"), 20000));
    }

    /** Purchase links (app scheme, web) open the showtime's purchase; news links open the article, whose app links open their screen. */
    @Test
    public void purchaseAndNewsLinksOpenTheirScreen() {
        AppDriver.returningUser("1501", "Lima", "PE");
        // Showtime key made of theater id, movie id, tomorrow's date in Lima's zone as yyyyMMdd,
        // the hour 1900 and a trailing 2DD part; using tomorrow keeps the showtime from being
        // already past at run time.
        String movieTime = "2101-1002-" + LocalDate.now(ZoneId.of("America/Lima")).plusDays(1)
                .format(DateTimeFormatter.BASIC_ISO_DATE) + "-1900-2DD";
        // The app-scheme and web forms of the same purchase link must both land on the prices
        // screen with the theater and movie loaded.
        for (String link : new String[]{"fandangolat://movieTime/" + movieTime, "https://www.cinema.example/compra/" + movieTime}) {
            Activity prices = open(link);
            assertEquals(PurchasePricesActivity.class, prices.getClass());
            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(prices).contains("Cinestelar Miraflores"), 20000));
            assertTrue(AppDriver.texts(prices).contains("Vecinos en apuros"));
        }
        // A newsDetail link loads the article at the news site's address, while the web article
        // link keeps its own address; loadedUrl drops the query before the comparison.
        assertEquals("https://www.movie-news.example/noticias/title-7001", loadedUrl(open("fandangolat://newsDetail/7001")));
        Activity article = open("https://www.cinema.example/noticias/title-7002");
        assertEquals("https://www.cinema.example/noticias/title-7002", loadedUrl(article));
        // A link in the article with the app's scheme leaves the page for the screen it names.
        WebView page = article.findViewById(R.id.wvLookAround);
        // Calls the page's WebViewClient directly, as the web view would for a tapped link; the
        // intent it sends is then resolved to check that it reaches the theater screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fandangolat://theater/2101/cinestelar-miraflores");
        assertEquals(TheaterDetailActivity.class.getName(), resolve(AppDriver.nextIntent(10000)).getComponent().getClassName());
    }

    /** The launcher's static shortcuts (fragmentToOpen) open the billboard and Go Now tabs and the news. */
    @Test
    public void launcherShortcutsOpenTheirTab() throws Exception {
        AppDriver.returningUser("1501", "Lima", "PE");
        // The rebuilt shortcut intent already names its target class, so it is started directly
        // without resolve.
        assertEquals("Cartelera", pageTitle(AppDriver.start(shortcut("billboard"))));
        assertEquals("Ir ahora", pageTitle(AppDriver.start(shortcut("gonow"))));
        AppDriver.start(shortcut("news"));
        assertEquals(NewsActivity.class.getName(), AppDriver.nextIntent(10000).getComponent().getClassName());
    }

    /** Register asks for a sign-in only without a session; signed in, MyTickets, account/login and theaterReview open their screen. */
    @Test
    public void sessionLinksFollowTheSession() {
        AppDriver.returningUser("1501", "Lima", "PE");
        // With no session, the register link sends the user on to the login screen, where the demo
        // account signs in.
        open("fandangolat://register");
        Activity login = AppDriver.next(10000);
        assertEquals(LoginActivity.class, login.getClass());
        login.findViewById(R.id.tviLogIn).performClick();
        ((EditText) login.findViewById(R.id.eteEmail)).setText("demo@correo.example");
        ((EditText) login.findViewById(R.id.etePassword)).setText("demo1234");
        login.findViewById(R.id.btnCreateAccount).performClick();
        assertTrue(AppDriver.waitFor(login::isFinishing, 20000));

        open("fandangolat://register");
        // Once signed in, the register link starts nothing new within half a second.
        assertNull(AppDriver.nextIntent(500));
        open("fandangolat://MyTickets");
        assertEquals(TicketActivity.class.getName(), AppDriver.nextIntent(10000).getComponent().getClassName());
        open("fandangolat://account/login");
        Intent account = AppDriver.nextIntent(10000);
        assertEquals(MainActivity.class.getName(), account.getComponent().getClassName());
        // account/login is handled by the main screen itself, which is started again with
        // show_account set to true.
        assertTrue(account.getBooleanExtra("show_account", false));
        open("fandangolat://theaterReview/2101/cinestelar-miraflores");
        Intent review = AppDriver.nextIntent(20000);
        assertEquals(RateTheaterActivity.class.getName(), review.getComponent().getClassName());
        // The review intent carries the theater id from the path; the slug is not checked.
        assertEquals("2101", review.getStringExtra("theaterId"));
    }

    /** Brings up the activity that Android picks for an ACTION_VIEW of the link. */
    private static Activity open(String link) {
        // Link intents get CATEGORY_BROWSABLE, so only filters that declare that category match,
        // as they would for a link tapped in a browser.
        return AppDriver.start(resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)));
    }

    /** The intent with the component that the manifest's intent filters resolve it to; null if none. */
    private static Intent resolve(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's activities; the query runs on a copy, so the
        // caller's intent is left without a package.
        List<android.content.pm.ResolveInfo> found = context.getPackageManager().queryIntentActivities(
                new Intent(intent).setPackage(context.getPackageName()), 0);
        if (found.isEmpty()) {
            return null;
        }
        // If several activities match, the first one the package manager lists is taken, and the
        // returned copy names it explicitly.
        ActivityInfo activity = found.get(0).activityInfo;
        return new Intent(intent).setClassName(activity.packageName, activity.name);
    }

    /** The intent the launcher builds from the static shortcut with this id (res/xml/shortcuts.xml). */
    private static Intent shortcut(String id) throws Exception {
        XmlResourceParser xml = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.shortcuts);
        Intent intent = null;
        String current = null;
        // Walks the XML events once; current keeps the shortcutId of the enclosing shortcut tag,
        // so intent and extra tags are used only inside the wanted shortcut.
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (xml.getName().equals("shortcut")) {
                current = xml.getAttributeValue(ANDROID, "shortcutId");
            } else if (id.equals(current) && xml.getName().equals("intent")) {
                // Action, package and class come from the intent tag's android attributes; if the
                // shortcut has more than one intent tag, the last one wins.
                intent = new Intent(xml.getAttributeValue(ANDROID, "action")).setClassName(
                        xml.getAttributeValue(ANDROID, "targetPackage"), xml.getAttributeValue(ANDROID, "targetClass"));
            } else if (id.equals(current) && xml.getName().equals("extra")) {
                // Each extra is added to the intent built from the preceding intent tag, and its
                // value is stored as a string.
                intent.putExtra(xml.getAttributeValue(ANDROID, "name"), xml.getAttributeValue(ANDROID, "value"));
            }
        }
        // Null when no shortcut has this id.
        return intent;
    }

    private static String pageTitle(Activity main) {
        return ((TextView) main.findViewById(R.id.tviPageTitle)).getText().toString();
    }

    private static String loadedUrl(Activity news) {
        String url = shadowOf((WebView) news.findViewById(R.id.wvLookAround)).getLastLoadedUrl();
        return url.substring(0, url.indexOf('?'));
    }
}
