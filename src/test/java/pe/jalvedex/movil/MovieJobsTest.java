/*
 * Follows the app's movie flows through its screens: the trailer page, and the movie screen with
 * its details, gallery, favourite, showtimes and cast. It also covers the coming-soon release
 * event, the rating screen and one player quality level. moviesTab and firstBillboardMovie reach
 * these screens from the main screen, and find walks the view tree, laying out any list on the
 * way. AppDriver reports each activity or intent started. Actions that need an account go through
 * signIn, which creates the account on the server store and signs in through the login form;
 * server then reads the results back from that store.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pe.jalvedex.movil.app.login.activity.LoginActivity;
import pe.jalvedex.movil.app.main.activity.MainActivity;
import pe.jalvedex.movil.app.ratemovie.activity.RateMovieActivity;
import pe.jalvedex.movil.content.movie.activity.JWPlayerActivity;
import pe.jalvedex.movil.content.movie.activity.MovieActivity;
import pe.jalvedex.movil.content.movie.activity.PersonActivity;
import pe.jalvedex.movil.content.movie.activity.YoutubePlayerActivity;
import pe.jalvedex.movil.pay.activity.PurchasePricesActivity;

import unnamed.QualityLevel;
import unnamed.QualityLevelFactory;
import unnamed.Showtime2;

@RunWith(RobolectricTestRunner.class)
public class MovieJobsTest {

    /**
     * Expected dates are counted from today in the Lima zone, so they follow the day the test
     * runs. The at helper uses the device zone instead.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneId.of("America/Lima"));

    /** The trailer page lists the trailers; a tap plays one, "buy tickets" opens the movie. */
    @Test
    public void trailerPagePlaysATrailerAndOpensTheMovie() {
        Activity main = moviesTab(2);
        // Waiting for the buy-tickets button, not just the list, means the trailer rows have been
        // bound to data.
        assertTrue(AppDriver.waitFor(() -> find(main.findViewById(R.id.rviTrailers), v -> v.getId() == R.id.btnBuyTickets) != null, 15000));
        assertTrue(AppDriver.texts(main).containsAll(Arrays.asList("El último faro", "Vecinos en apuros", "Código volcán")));

        View list = main.findViewById(R.id.rviTrailers);
        find(list, v -> v.getId() == R.id.rlaMovie).performClick();
        // Tapping the row itself starts the player, while the button inside the row opens the
        // movie.
        Intent player = AppDriver.nextIntent(3000);
        assertEquals(JWPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://www.movies.example/trailers/1001.m3u8", player.getStringExtra("URL"));
        // The player's content view is expected to hold a WebView as its first child, loaded with
        // the same URL the intent carried.
        WebView video = (WebView) ((ViewGroup) AppDriver.start(player).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.movies.example/trailers/1001.m3u8", shadowOf(video).getLastLoadedUrl());

        find(list, v -> v.getId() == R.id.btnBuyTickets).performClick();
        Intent movie = AppDriver.nextIntent(3000);
        assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("1001", movie.getStringExtra("movieId"));
    }

    /** The movie screen shows the server's details and gallery; the star is stored on the server. */
    @Test
    public void movieScreenShowsDetailsAndStoresTheFavourite() throws Exception {
        Activity movie = firstBillboardMovie();
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(movie).contains("Lucía Herrera Prado"), 10000));
        assertTrue(AppDriver.texts(movie).containsAll(Arrays.asList("El último faro", "Acción, Aventura", "4.3",
                "Una guardiana de faro descubre que la costa esconde una red de contrabando y debe resistir una noche de tormenta.",
                "Rosa Villanueva", "Tomás Arévalo")));

        RecyclerView media = movie.findViewById(R.id.movieMediaFandangoHomeLayout).findViewById(R.id.bodyRecyclerView);
        layout(media);
        // With the list laid out up to 6000 px, the child at the last adapter position is the last
        // media tile. Its first view with a click listener opens the gallery.
        find(media.getChildAt(media.getAdapter().getItemCount() - 1), View::hasOnClickListeners).performClick();
        AppDriver.waitFor(() -> false, 500);
        ViewPager gallery = movie.findViewById(R.id.vpaImages);
        assertEquals(View.VISIBLE, movie.findViewById(R.id.galleryContainer).getVisibility());
        // Three images, opened on index 2, so the last tile maps to the last gallery page.
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals(2, gallery.getCurrentItem());
        movie.onBackPressed();

        // While signed out the star only starts login. After signIn the second tap stores the
        // favourite, whose list prints as [1001].
        shadowOf(movie).clickMenuItem(R.id.menu_favorite);
        Object account = signIn(AppDriver.nextIntent(2000));
        shadowOf(movie).clickMenuItem(R.id.menu_favorite);
        AppDriver.waitFor(() -> false, 1500);
        assertEquals("[1001]", String.valueOf(server("favourites", id(account))));
    }

    /** A date lists the theaters and showtimes of the movie; a showtime opens the purchase. */
    @Test
    public void showtimeOfAPickedDateOpensThePurchase() {
        Activity movie = firstBillboardMovie();
        ((TabLayout) movie.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The second tab holds the dates, and a dateLayout row appearing means the dates have
        // arrived.
        assertTrue(AppDriver.waitFor(() -> find(movie.findViewById(R.id.movieTimesDatesRecyclerView), v -> v.getId() == R.id.dateLayout) != null, 10000));
        RecyclerView dates = movie.findViewById(R.id.movieTimesDatesRecyclerView);
        // Child 1 is the second date, which the purchase extras below expect to be tomorrow.
        dates.getChildAt(1).performClick();
        AppDriver.waitFor(() -> false, 1500);

        RecyclerView theaters = movie.findViewById(R.id.movieTimesRecyclerView);
        // Opening the first theater's showtimes should list both theaters, the format and the
        // times.
        find(theaters, v -> v.getId() == R.id.showtimesLayout).performClick();
        AppDriver.waitFor(() -> false, 300);
        assertTrue(AppDriver.texts(movie).containsAll(Arrays.asList("Cinestelar Miraflores", "Cinestelar San Miguel",
                "2D Doblada", "01:00 PM", "05:50 PM")));
        // On a date with showtimes the add-event row stays GONE.
        assertEquals(View.GONE, movie.findViewById(R.id.linearlayoutAddevent).getVisibility());

        // Showtime views carry a Showtime2 tag, and the first one found opens the purchase.
        find(theaters, v -> v.getTag() instanceof Showtime2).performClick();
        Intent purchase = AppDriver.nextIntent(2000);
        // The expected id embeds tomorrow as yyyyMMdd, while the date extra uses dd-MM-yyyy.
        String tomorrow = TODAY.plusDays(1).format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        assertEquals(PurchasePricesActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("2101-1001-" + tomorrow + "-1300-2DD", purchase.getStringExtra("idMovieTime"));
        assertEquals(TODAY.plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), purchase.getStringExtra("date"));
    }

    /** An unreleased movie with no showtimes offers a release-day event (11:00-17:00); a day with showtimes does not. */
    @Test
    public void calendarEventIsOfferedOnlyBeforeTheRelease() {
        Activity main = moviesTab(1);
        // Waiting for tile 1008 makes sure the coming-soon tiles are bound before 1007 is tapped.
        AppDriver.waitFor(() -> comingSoon(main, "1008") != null, 10000);
        comingSoon(main, "1007").performClick();
        Activity presale = AppDriver.start(AppDriver.nextIntent(2000));
        // find returns null while the row is not VISIBLE, so this waits until the add-event row
        // shows.
        assertTrue(AppDriver.waitFor(() -> find(presale.getWindow().getDecorView(), v -> v.getId() == R.id.linearlayoutAddevent) != null, 10000));
        View addEvent = presale.findViewById(R.id.linearlayoutAddevent);

        addEvent.performClick();
        Intent event = AppDriver.nextIntent(1000);
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Código volcán", event.getStringExtra(CalendarContract.Events.TITLE));
        // Extras are in milliseconds. Dividing by 60000 drops seconds so they compare with at,
        // which expects 11:00 and 17:00 three days ahead.
        assertEquals(at(TODAY.plusDays(3), 11), event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) / 60000);
        assertEquals(at(TODAY.plusDays(3), 17), event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) / 60000);

        RecyclerView dates = presale.findViewById(R.id.movieTimesDatesRecyclerView);
        layout(dates);
        // Picking the second date, which has showtimes, must hide the row.
        dates.getChildAt(1).performClick();
        AppDriver.waitFor(() -> false, 1500);
        assertTrue(AppDriver.texts(presale).contains("Cinestelar Miraflores"));
        assertEquals(View.GONE, addEvent.getVisibility());

        comingSoon(main, "1008").performClick();
        Activity unscheduled = AppDriver.start(AppDriver.nextIntent(2000));
        // The movie with no showtimes at all also shows the row.
        assertTrue(AppDriver.waitFor(() -> find(unscheduled.getWindow().getDecorView(), v -> v.getId() == R.id.linearlayoutAddevent) != null, 10000));
    }

    /** A signed-out user is sent to login; signed in, the stars reach the server on leaving. */
    @Test
    public void ratingNeedsSignInAndReachesTheServer() throws Exception {
        AppDriver.returningUser("1501", "Lima", "PE");
        // A deep link into MainActivity must forward to the rating screen of movie 1002.
        AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("fandangolat://movieReview/1002"))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        Activity rate = AppDriver.next(5000);
        assertEquals(RateMovieActivity.class, rate.getClass());
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(rate).contains("Vecinos en apuros"), 10000));

        rate.findViewById(R.id.iviStar4).performClick();
        // While signed out, the first star tap only opens login.
        Object account = signIn(AppDriver.nextIntent(1000));
        // Pause and resume run the rate screen's lifecycle again after sign-in, before the star is
        // tapped a second time.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(rate);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(rate);
        AppDriver.waitFor(() -> false, 1500);
        rate.findViewById(R.id.iviStar4).performClick();
        // Back is the step that sends the rating. The server's text for this movie and user must
        // then hold 4.0.
        rate.onBackPressed();
        AppDriver.waitFor(() -> false, 1500);

        assertEquals(rate.getString(R.string.thanks_for_your_rating_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(server("movieRating", "1002", id(account))).contains("\"rating-by-user\":4.0"));
    }

    /** A cast member shows biography, photo and movies; a movie opens the movie screen. */
    @Test
    public void personShowsBiographyAndOpensAMovie() {
        Activity movie = firstBillboardMovie();
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(movie).contains("Lucía Herrera Prado"), 10000));
        RecyclerView cast = movie.findViewById(R.id.castFandangoHomeLayout).findViewById(R.id.bodyRecyclerView);
        layout(cast);
        // Child 1 of the laid-out cast list is expected to be person 501.
        cast.getChildAt(1).performClick();
        Intent intent = AppDriver.nextIntent(1000);
        assertEquals(PersonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("501", intent.getStringExtra("personId"));

        Activity person = AppDriver.start(intent);
        // The birth date showing means the person's data has loaded.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(person).contains("1984-03-12"), 10000));
        RecyclerView films = person.findViewById(R.id.filmographyFandangoHomeLayout).findViewById(R.id.bodyRecyclerView);
        layout(films);
        assertTrue(AppDriver.texts(person).containsAll(Arrays.asList("Lucía Herrera Prado",
                "Actriz limeña formada en teatro independiente, conocida por papeles dramáticos.",
                "El último faro", "Órbita cero", "Memorias de Barranco")));
        ImageView photo = person.findViewById(R.id.personCircleImageView);
        // The photo counts as loaded once its drawable is a TransitionDrawable.
        assertTrue(AppDriver.waitFor(() -> photo.getDrawable() instanceof TransitionDrawable, 5000));

        // The rla_content view of the second film row opens that film, movie 1003.
        find(films.getChildAt(1), v -> v.getId() == R.id.rla_content).performClick();
        Intent film = AppDriver.nextIntent(1000);
        assertEquals(MovieActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("1003", film.getStringExtra("movieId"));
    }

    /** In the player's quality list a plain level is named by its height and sorts before the auto level. */
    @Test
    public void aPlainQualityLevelIsNotTheAutoLevel() {
        // A 1280 by 720 level is named by its height, 720p. Ranked 0, it compares as -1 against
        // the auto level, so it sorts first.
        QualityLevel plain = QualityLevelFactory.createLevel(1280, 720, 1500000);
        plain.setRank(0);
        assertEquals("720p", plain.toString());
        assertEquals(-1, plain.compareTo(QualityLevelFactory.createAuto()));
    }

    /** A trailer without an mp4 source falls back to its own provider: YouTube in the header, JW Player in the media row. */
    @Test
    public void trailerSourceFollowsTheConfigAndTheTrailer() {
        Activity movie = firstBillboardMovie();
        AppDriver.waitFor(() -> AppDriver.texts(movie).contains("4.3"), 10000);
        // The header image and the third media tile reach different player activities for the same
        // trailer.
        movie.findViewById(R.id.trailerImageView).performClick();
        Intent youtube = AppDriver.nextIntent(5000);
        assertEquals(YoutubePlayerActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("stubtrailer1001", youtube.getStringExtra("URL"));

        RecyclerView media = movie.findViewById(R.id.movieMediaFandangoHomeLayout).findViewById(R.id.bodyRecyclerView);
        layout(media);
        // Child 2 is the third media tile, and its first view with a click listener starts the
        // player.
        find(media.getChildAt(2), View::hasOnClickListeners).performClick();
        Intent jw = AppDriver.nextIntent(1000);
        assertEquals(JWPlayerActivity.class.getName(), jw.getComponent().getClassName());
        assertEquals("https://www.movies.example/trailers/1001.m3u8", jw.getStringExtra("URL"));
    }

    /** The Movies tab of the main screen, on the given page (0 billboard, 1 coming soon, 2 trailers). */
    private static Activity moviesTab(int page) {
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.bottomBarMovies).performClick();
        // Lets the bottom-tab switch settle before the pager's tab is selected.
        AppDriver.waitFor(() -> false, 300);
        ((TabLayout) main.findViewById(R.id.tlaMovies)).getTabAt(page).select();
        return main;
    }

    /** The movie screen of the billboard's first movie (El último faro, 1001), opened by a tap. */
    private static Activity firstBillboardMovie() {
        Activity main = moviesTab(0);
        // A null tag means the row is not yet bound to a movie, so only bound rows match.
        Predicate<View> movie = v -> v.getId() == R.id.rlaMovieItem && v.getTag() != null;
        assertTrue(AppDriver.waitFor(() -> find(main.findViewById(R.id.rviMovies), movie) != null, 15000));
        find(main.findViewById(R.id.rviMovies), movie).performClick();
        // The movie screen must be the next activity started within 2 s.
        return AppDriver.next(2000);
    }

    /** The coming-soon tile of a movie. */
    private static View comingSoon(Activity main, String movieId) {
        // A bound tile's tag is an unnamed.Movie, and its id picks the tile. As in find, only
        // VISIBLE views are searched.
        return find(main.findViewById(R.id.vpaHome), v -> v.getId() == R.id.rlaMovieItem
                && v.getTag() instanceof unnamed.Movie && movieId.equals(((unnamed.Movie) v.getTag()).getId()));
    }

    /** A new account on the server, signed in on the login screen the app opened. */
    private static Object signIn(Intent loginIntent) throws Exception {
        // The app must have opened login. The account is made on the server and given a password,
        // names and country through its public fields, then signed in through the form.
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        String email = "cine" + System.nanoTime() + "@correo.example";
        Object account = server("create", email);
        account.getClass().getField("password").set(account, "clave123");
        account.getClass().getField("firstName").set(account, "Rita");
        account.getClass().getField("lastName").set(account, "Paz");
        account.getClass().getField("countryCode").set(account, "PE");
        Activity login = AppDriver.start(loginIntent);
        // tviLogIn switches the form to sign-in, and the same btnCreateAccount button then submits
        // it.
        login.findViewById(R.id.tviLogIn).performClick();
        ((EditText) login.findViewById(R.id.eteEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etePassword)).setText("clave123");
        login.findViewById(R.id.btnCreateAccount).performClick();
        // Login finishing within 10 s means the sign-in succeeded.
        assertTrue(AppDriver.waitFor(login::isFinishing, 10000));
        return account;
    }

    private static String id(Object account) throws Exception {
        // This is the account's public id, used as the user key in server calls.
        return (String) account.getClass().getField("id").get(account);
    }

    /** The replacement server's state, read where the server keeps it. */
    private static Object server(String method, String... args) throws Exception {
        // getMethod is looked up with one String parameter per argument, for example two for
        // movieRating. The cast to Object[] makes invoke spread the array as arguments instead of
        // passing it as one.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        return ClassLoader.getSystemClassLoader().loadClass("stubserver.Store").getMethod(method, types).invoke(null, (Object[]) args);
    }

    /** The minute (since the epoch) of the given hour on a day, in the device's time zone. */
    private static long at(LocalDate day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds that getInstance leaves, so the result is a
        // whole minute. Calendar months are zero-based, hence the minus one.
        calendar.clear();
        calendar.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth(), hour, 0);
        // Dividing by 60000 gives minutes, matching how the intent extras are divided.
        return calendar.getTimeInMillis() / 60000;
    }

    private static void layout(View list) {
        // The list is 1080 px wide and at most 6000 px high, so it lays out rows up to that height
        // rather than a single screen's worth.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** The first view under root that passes the test, lists laid out first. */
    private static View find(View root, Predicate<View> test) {
        // null, GONE and INVISIBLE views end this branch, so hidden parts of the tree are never
        // matched.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof RecyclerView) {
            // A RecyclerView only has children once laid out, so it is laid out before its rows
            // are searched.
            layout(root);
        }
        // The root is tested before its children, so the first match in depth-first pre-order
        // wins.
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
