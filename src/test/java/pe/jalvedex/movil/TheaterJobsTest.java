/*
 * Exercises the theaters tab of the running app under Robolectric: the list and its chain tab, the
 * order near a given location, the map markers, a theater's showtimes and info tab, and rating a
 * theater after signing in. openTheaters is the entry point for every test, and openDetail builds
 * on it. card and names read the list after AppDriver.laidOut has laid it out. The rating test
 * reads the stored rating back through the app's own request creator, after clearing its request
 * cache, so the answer is not a cached response.
 */
package pe.jalvedex.movil;

import static pe.jalvedex.movil.AppDriver.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pe.jalvedex.movil.app.login.activity.LoginActivity;
import pe.jalvedex.movil.app.ratetheater.activity.RateTheaterActivity;
import pe.jalvedex.movil.app.theaterdetail.activity.TheaterDetailActivity;
import pe.jalvedex.movil.pay.activity.PurchasePricesActivity;
import unnamed.ApiError;
import unnamed.ApiService;
import unnamed.RequestQueueFactory;
import unnamed.ServiceLocator;
import unnamed.SettingsProvider;

@RunWith(RobolectricTestRunner.class)
public class TheaterJobsTest {

    /**
     * Theaters expected for Lima, in the list order used when no location is set. The size of this
     * list also gives the expected number of map markers.
     */
    private static final List<String> LIMA = Arrays.asList("Cinestelar Miraflores", "Cinestelar San Miguel", "Cine Andino Centro");

    /** The theaters tab lists the city's theaters and, on its second tab, the chains; a tap opens the theater. */
    @Test
    public void theatersTabListsTheatersAndChainsAndOpensATheater() {
        Activity main = openTheaters();
        assertEquals(LIMA, names(main));

        ((TabLayout) main.findViewById(R.id.tlaTheaters)).getTabAt(1).select();
        // A short pause lets the chain page lay out after the tab switch.
        AppDriver.waitFor(() -> false, 300);
        List<String> chains = texts(AppDriver.laidOut(main.findViewById(R.id.rviChain)));
        // Only the slice from Afiliados to Cine Andino is compared, so rows before or after it do
        // not matter. The order puts Cinestelar after Afiliados and Cine Andino after No
        // afiliados.
        assertEquals(Arrays.asList("Afiliados", "Cinestelar", "No afiliados", "Cine Andino"),
                chains.subList(chains.indexOf("Afiliados"), chains.indexOf("Cine Andino") + 1));

        ((TabLayout) main.findViewById(R.id.tlaTheaters)).getTabAt(0).select();
        // The card layout llaTheaterCard opens the theater. In the next test, rlaItem on the same
        // card stars it instead.
        card(main, "Cinestelar San Miguel").findViewById(R.id.llaTheaterCard).performClick();
        Intent theater = AppDriver.nextIntent(2000);
        assertEquals(TheaterDetailActivity.class.getName(), theater.getComponent().getClassName());
        assertEquals("2103", theater.getStringExtra("theaterId"));
        assertEquals("Cinestelar San Miguel", theater.getStringExtra("theaterName"));
        // The flag is read with false as the default, so a missing extra fails the assertion.
        assertTrue(theater.getBooleanExtra("sellingEnabled", false));
    }

    /** Near the user, selling theaters come first by distance; a starred favourite goes before them all, and leaves the top when unstarred. */
    @Test
    public void favouritesFirstThenSellingTheatersByDistance() {
        AppDriver.locateAt(-12.0490, -77.0350); // a block from Cine Andino Centro
        Activity main = openTheaters();
        List<String> nearby = Arrays.asList("Cinestelar San Miguel", "Cinestelar Miraflores", "Cine Andino Centro");
        // Cine Andino Centro is listed last even though the location is beside it, which places it
        // after the selling theaters.
        assertEquals(nearby, names(main));
        // No card shows the placeholder distance, so each card had a distance computed from the
        // set location.
        assertFalse(texts(main.findViewById(R.id.rviTheaters)).contains("-- KM"));

        card(main, "Cine Andino Centro").findViewById(R.id.rlaItem).performClick();
        // The list reorders after returning to the main screen, so the next check polls for up to
        // 5000 instead of reading at once.
        AppDriver.returnTo(main);
        assertTrue(AppDriver.waitFor(() -> names(main).get(0).equals("Cine Andino Centro"), 5000));
        // With the star, Cine Andino Centro leads, and the other two keep their distance order
        // behind it.
        assertEquals(Arrays.asList("Cine Andino Centro", "Cinestelar San Miguel", "Cinestelar Miraflores"), names(main));

        // A second click on the same item removes the favourite.
        card(main, "Cine Andino Centro").findViewById(R.id.rlaItem).performClick();
        AppDriver.returnTo(main);
        // Unstarring restores exactly the distance order checked at the start.
        assertTrue(AppDriver.waitFor(() -> names(main).equals(nearby), 5000));
    }

    /** The map tab shows a marker for each theater, at its place; a marker opens the theater. */
    @Test
    public void mapShowsTheatersAsMarkersThatOpenTheTheater() {
        Activity main = openTheaters();
        ((TabLayout) main.findViewById(R.id.tlaTheaters)).getTabAt(2).select();
        // A one-element array lets the lambda hand the map out of the callback.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment(main).getMapAsync(m -> map[0] = m);
        // The markers arrive asynchronously, and at least three means every theater in LIMA has
        // been placed.
        assertTrue(AppDriver.waitFor(() -> map[0] != null && map[0].getMarkers().size() >= 3, 10000));

        Map<String, Marker> markers = new HashMap<>();
        // Markers are keyed by title, so duplicate titles would collapse, and the size check below
        // then confirms one marker per theater.
        for (Marker marker : map[0].getMarkers()) markers.put(marker.getTitle(), marker);
        assertEquals(LIMA.size(), markers.size());
        Marker andino = markers.get("Cine Andino Centro");
        // The position is compared with a tolerance of 1e-6 degrees.
        assertEquals(-12.048, andino.getPosition().latitude, 1e-6);
        assertEquals(-77.035, andino.getPosition().longitude, 1e-6);

        // The listener is called directly with the marker, since no map is drawn that could be
        // tapped.
        map[0].getOnMarkerClickListener().onMarkerClick(andino);
        Intent theater = AppDriver.nextIntent(2000);
        assertEquals(TheaterDetailActivity.class.getName(), theater.getComponent().getClassName());
        assertEquals("2102", theater.getStringExtra("theaterId"));
    }

    /** A theater shows its dates and, for the chosen date, movies and times; a time opens the purchase; the info tab shows address, phone, services, photos and ratings, with call and navigate. */
    @Test
    public void theaterDetailShowsTimesByDateAndInfoWithCallAndNavigate() {
        TheaterDetailActivity detail = openDetail("Cinestelar Miraflores");
        RecyclerView dates = detail.findViewById(R.id.movieTimesDatesRecyclerView);
        // The detail offers seven dates.
        assertEquals(7, dates.getAdapter().getItemCount());
        List<String> today = texts(AppDriver.laidOut(detail.findViewById(R.id.movieTimesRecyclerView)));
        assertTrue(today.contains("Órbita cero"));
        // Código volcán is missing from today's list, which makes the date click below meaningful.
        assertFalse(today.contains("Código volcán"));

        // The fourth date is three days ahead, and the expected date below is built from that same
        // offset.
        AppDriver.laidOut(dates).getChildAt(3).performClick(); // the release day of "Código volcán"
        assertTrue(AppDriver.waitFor(() -> texts(AppDriver.laidOut(detail.findViewById(R.id.movieTimesRecyclerView))).contains("Código volcán"), 5000));
        View movie = AppDriver.find(AppDriver.laidOut(detail.findViewById(R.id.movieTimesRecyclerView)), "Código volcán");
        while (movie.findViewById(R.id.movieTimesRecyclerView) == null) movie = (View) movie.getParent();
        clickTime(movie);
        Intent purchase = AppDriver.nextIntent(2000);
        assertEquals(PurchasePricesActivity.class.getName(), purchase.getComponent().getClassName());
        // Today is taken in the America/Lima zone, plus the same three days as the clicked date.
        LocalDate day = LocalDate.now(ZoneId.of("America/Lima")).plusDays(3);
        // The date extra uses the dd-MM-yyyy pattern, while the showtime id below embeds the date
        // in yyyyMMdd form.
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), purchase.getStringExtra("date"));
        // Only the prefix of the showtime id is fixed; whatever follows the date is not checked.
        assertTrue(purchase.getStringExtra("idMovieTime").startsWith("2101-1007-" + day.format(DateTimeFormatter.BASIC_ISO_DATE)));

        detail.getTabLayout().getTabAt(1).select();
        List<String> info = AppDriver.texts(detail);
        // The whole text list is the failure message, so a miss shows everything that was present.
        assertTrue(info.toString(), info.containsAll(Arrays.asList("Av. Larco 812, Miraflores", "(01) 555 2101",
                "Salas 3D", "Estacionamiento", "1 de 3", "4.4", "Calificar cine")));

        detail.findViewById(R.id.tviCall).performClick();
        Intent dial = AppDriver.nextIntent(2000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // getSchemeSpecificPart drops the scheme, leaving the number exactly as shown on the info
        // tab.
        assertEquals("(01) 555 2101", dial.getData().getSchemeSpecificPart());
        detail.findViewById(R.id.tviTheaterMap).performClick();
        Intent navigate = AppDriver.nextIntent(2000);
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        // The navigation link carries the theater's coordinates to six decimals, with navigation
        // turned on.
        assertEquals("waze://?ll=-12.123100,-77.029700&navigate=yes", navigate.getDataString());
    }

    /** A signed-out user signs in from "rate", gives the four categories, and the server keeps the rating; the thanks message shows. */
    @Test
    public void rateTheaterSendsFourCategoryRatings() {
        TheaterDetailActivity detail = openDetail("Cine Andino Centro");
        detail.getTabLayout().getTabAt(1).select();
        detail.findViewById(R.id.btnRateTheater).performClick();
        Intent toLogin = AppDriver.nextIntent(2000);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login intent was only recorded, so the test starts it by hand.
        Activity login = AppDriver.start(toLogin);
        login.findViewById(R.id.tviLogIn).performClick();
        ((EditText) login.findViewById(R.id.eteEmail)).setText("demo@correo.example");
        ((EditText) login.findViewById(R.id.etePassword)).setText("demo1234");
        login.findViewById(R.id.btnCreateAccount).performClick();
        assertTrue(AppDriver.waitFor(login::isFinishing, 10000));
        // The result is not delivered automatically, so the login's result code is passed back to
        // the detail, which then opens the rating screen.
        shadowOf(detail).receiveResult(toLogin, shadowOf(login).getResultCode(), null);

        Activity rate = AppDriver.next(2000);
        assertEquals(RateTheaterActivity.class, rate.getClass());
        RecyclerView categories = rate.findViewById(R.id.rviRatingTheater);
        // The four rating categories load asynchronously.
        assertTrue(AppDriver.waitFor(() -> categories.getAdapter().getItemCount() == 4, 5000));
        AppDriver.laidOut(categories);
        // The stars chosen per row are 4, 4, 4 and 3, so the average is (4 + 4 + 4 + 3) / 4 =
        // 3.75, which is shown as 3.8.
        int[] stars = {R.id.iviStar4, R.id.iviStar4, R.id.iviStar4, R.id.iviStar3};
        for (int i = 0; i < 4; i++) categories.getChildAt(i).findViewById(stars[i]).performClick();
        assertEquals("3.8", ((TextView) rate.findViewById(R.id.tviTotalRating)).getText().toString());
        rate.findViewById(R.id.btnRatingTheater).performClick();
        // The screen finishes on sending, but the toast is awaited separately below for up to
        // 10000.
        assertTrue(rate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("Tu calificación fue enviada", ShadowToast.getTextOfLatestToast());

        // What the server now holds for this user, asked with the app's own client (past its response cache).
        Context app = RuntimeEnvironment.getApplication();
        RequestQueueFactory.getRequestQueue(app).getCache().clear();
        String userId = SettingsProvider.createDefault().createPreferences(app).getFilter().getId();
        JSONObject[] answer = new JSONObject[1];
        // deleteByKeyValue is called with theater id 2102, which the map test tied to Cine Andino
        // Centro, and the user's id, and it answers with a JSON object that holds userRating.
        // onError is empty, so a failure shows only as the wait below timing out.
        ServiceLocator.provideRequestCreator(app).deleteByKeyValue("2102", userId, new ApiService.ResponseHandler<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                answer[0] = response;
            }

            @Override
            public void onError(ApiError error) {
            }
        });
        assertTrue(AppDriver.waitFor(() -> answer[0] != null, 10000));
        JSONObject mine = answer[0].optJSONObject("userRating");
        // Keys p, l, c and i match the order in which the stars were given, followed by the
        // average.
        assertEquals(Arrays.asList(4.0, 4.0, 4.0, 3.0, 3.8), Arrays.asList(mine.optDouble("p"), mine.optDouble("l"),
                mine.optDouble("c"), mine.optDouble("i"), mine.optDouble("avg")));
    }

    private static Activity openTheaters() {
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.bottomBarTheaters).performClick();
        // The list is created after the tab click, so the check waits until it exists, has an
        // adapter and has at least one row.
        assertTrue(AppDriver.waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.rviTheaters);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }, 15000));
        return main;
    }

    private static TheaterDetailActivity openDetail(String name) {
        Activity main = openTheaters();
        card(main, name).findViewById(R.id.llaTheaterCard).performClick();
        TheaterDetailActivity detail = (TheaterDetailActivity) AppDriver.next(2000);
        assertTrue(AppDriver.waitFor(() -> {
            RecyclerView dates = detail.findViewById(R.id.movieTimesDatesRecyclerView);
            RecyclerView movies = detail.findViewById(R.id.movieTimesRecyclerView);
            // The detail is ready once both the date list and the movie list have rows and the
            // info text Llamar is present.
            return dates.getAdapter().getItemCount() > 0 && movies.getAdapter().getItemCount() > 0
                    && AppDriver.texts(detail).contains("Llamar");
        }, 10000));
        return detail;
    }

    /** The theater names of the list, in order. */
    private static List<String> names(Activity main) {
        RecyclerView list = AppDriver.laidOut(main.findViewById(R.id.rviTheaters));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tviTheaterName);
            // Rows without a name view are skipped, so only theater cards add names.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static View card(Activity main, String name) {
        RecyclerView list = AppDriver.laidOut(main.findViewById(R.id.rviTheaters));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tviTheaterName);
            if (text != null && text.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no theater " + name);
    }

    private static SupportMapFragment mapFragment(Activity main) {
        // The map sits two fragment levels down: the activity's fragments hold pages, and one page
        // holds the map fragment by id.
        for (Fragment tabs : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                Fragment map = page.getChildFragmentManager().findFragmentById(R.id.map_fragment);
                if (map != null) return (SupportMapFragment) map;
            }
        }
        throw new AssertionError("no map");
    }

    /** Taps the first showtime of a movie row. */
    private static void clickTime(View movieRow) {
        for (String text : texts(movieRow)) {
            // A time has the form 07:30 PM. The first matching text in tree order is the one
            // tapped.
            if (text.matches("\\d\\d:\\d\\d [AP]M")) {
                View time = AppDriver.find(movieRow, text);
                while (!time.hasOnClickListeners()) time = (View) time.getParent();
                time.performClick();
                return;
            }
        }
        throw new AssertionError("no time in " + texts(movieRow));
    }
}
