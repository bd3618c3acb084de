/*
 * Follows onboarding and city choice through the tour, the city screen and the main screen's place
 * bar. Results from the city screen are handed back by hand with receiveResult, and each test then
 * checks what was stored through SettingsProvider's preferences and what the next screen shows.
 * The city search is typed into the EditText and read back from the suggestion list after a forced
 * layout. For location features, locateAt grants permissions and feeds a GPS fix to the shadow
 * LocationManager before the screen that asks for it opens.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pe.jalvedex.movil.app.main.activity.MainActivity;
import pe.jalvedex.movil.config.location.CityActivity;
import unnamed.Movie;
import unnamed.MoviesFragment;
import unnamed.MoviesFragment2;
import unnamed.SettingsProvider;

@RunWith(RobolectricTestRunner.class)
public class OnboardingCityJobsTest {

    /** Finishing the tour with no city leads to the city screen, and the city picked there leads on to the main screen. */
    @Test
    public void tourLeadsToTheCityScreenAndThenHome() {
        AppDriver.launch();
        // The first activity opened after launch is taken to be the tour.
        Activity tour = AppDriver.next(20000);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(tour).contains("Mira la cartelera de los cines cerca de ti"), 5000));
        ViewPager pages = tour.findViewById(R.id.contentViewPager);
        // Each Next tap moves the pager by one page, 0 to 1, 1 to 2 and 2 to 3, so after tap n the
        // current item must equal n.
        for (int page = 1; page <= 3; page++) {
            tour.findViewById(R.id.nextButton).performClick();
            assertEquals(page, pages.getCurrentItem());
        }
        // On the last page the button's text changes to the finish label and the skip label
        // disappears.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(tour).contains("Regístrate y compra tus entradas más rápido"), 5000));
        assertTrue(AppDriver.texts(tour).contains("Terminar"));
        assertFalse(AppDriver.texts(tour).contains("Omitir"));

        // Next on the last page, with no city stored, sends an intent for CityActivity instead of
        // going home.
        tour.findViewById(R.id.nextButton).performClick();
        Intent toCity = AppDriver.nextIntent(5000);
        assertEquals(CityActivity.class.getName(), toCity.getComponent().getClassName());
        // The city screen is started from that intent, and receiveResult later delivers its result
        // code to the tour as onActivityResult would.
        Activity city = AppDriver.start(toCity);
        // The four-letter query matches exactly one city, so position 0 is that city.
        assertEquals(1, search(city, "areq").size());
        pickSuggestion(city, 0);
        shadowOf(tour).receiveResult(toCity, shadowOf(city).getResultCode(), null);
        Activity main = AppDriver.next(5000);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("Arequipa", ((TextView) main.findViewById(R.id.tviPlace)).getText().toString());
    }

    /** "use my location" saves the server's closest city and turns the page; skipping then leads straight home. */
    @Test
    public void geolocatingInTheTourSkipsTheCityScreen() {
        // The fix is simulated before launch, so it is already in place when the tour's location
        // button asks for it.
        locateAt(-16.40, -71.53);
        AppDriver.launch();
        Activity tour = AppDriver.next(20000);
        assertTrue(AppDriver.waitFor(() -> tour.findViewById(R.id.geolocationButton) != null, 5000));
        tour.findViewById(R.id.geolocationButton).performClick();
        ViewPager pages = tour.findViewById(R.id.contentViewPager);
        // The page turns only once the server has named the closest city, which is also stored by
        // then.
        assertTrue(AppDriver.waitFor(() -> pages.getCurrentItem() == 1, 10000));
        assertEquals("Arequipa", savedCity());

        // A city is now stored, so skip goes to MainActivity instead of the city screen.
        tour.findViewById(R.id.skipButton).performClick();
        assertEquals(MainActivity.class.getName(), AppDriver.nextIntent(5000).getComponent().getClassName());
    }

    /** A city picked from the place bar is saved and the main screen reloads with its home and billboard. */
    @Test
    public void pickingACityReloadsTheMainScreen() {
        Activity main = AppDriver.launchToMain();
        Intent toCity = openCityScreen(main);
        Activity city = AppDriver.start(toCity);
        assertEquals(1, search(city, "truj").size());
        pickSuggestion(city, 0);
        shadowOf(main).receiveResult(toCity, shadowOf(city).getResultCode(), null);
        // Receiving the city result finishes the main screen, and the reloaded main screen comes
        // next.
        assertTrue(main.isFinishing());

        Activity reloaded = AppDriver.next(5000);
        assertEquals("Trujillo", savedCity());
        // The new city's theater appearing and the previous city's theater being absent together
        // show that the home content was reloaded, not just relabelled.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(reloaded).contains("Cine Andino Trujillo"), 10000));
        assertFalse(AppDriver.texts(reloaded).contains("Cinestelar Miraflores"));
        assertEquals("Trujillo", ((TextView) reloaded.findViewById(R.id.tviPlace)).getText().toString());
        reloaded.findViewById(R.id.bottomBarMovies).performClick();
        assertTrue(AppDriver.waitFor(() -> billboard(reloaded).contains("Pequeño cóndor"), 10000));
        // The exact list, in order, not just the presence of one title.
        assertEquals(Arrays.asList("Vecinos en apuros", "Pequeño cóndor"), billboard(reloaded));
    }

    /** The search needs 3 letters and ignores case and accents; the saved city changes nothing; "current location" asks the server. */
    @Test
    public void citySearchAndCurrentLocation() {
        Activity main = AppDriver.launchToMain();
        Activity city = AppDriver.start(openCityScreen(main));
        // Two letters show nothing. "bogo" matches a name with an accent, and "MEDELLIN" in
        // capitals without an accent still matches, so case and accents are ignored.
        assertTrue(search(city, "bo").isEmpty());
        assertEquals("Bogotá, Cundinamarca", search(city, "bogo").get(0));
        assertEquals("Medellín, Antioquia", search(city, "MEDELLIN").get(0));
        assertTrue(search(city, "xyz").isEmpty());
        // Picking the city already stored ends the screen with RESULT_CANCELED, so a caller would
        // treat it as no change.
        search(city, "lima");
        pickSuggestion(city, 0);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(city).getResultCode());

        // A new fix is set before the city screen opens again, so "current location" reports these
        // coordinates to the server.
        locateAt(4.70, -74.07);
        Activity again = AppDriver.start(openCityScreen(main));
        again.findViewById(R.id.useLocationButton).performClick();
        // The screen finishes only after the server's answer arrives; then the result is RESULT_OK
        // and the stored city is the one the server returned.
        assertTrue(AppDriver.waitFor(again::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("Bogotá", savedCity());
    }

    /** Taps the place bar of the main screen's Theaters tab; returns the intent of the city screen it opens. */
    private static Intent openCityScreen(Activity main) {
        // The place bar is shown on the Theaters tab, and the visibility assertion fails early if
        // it is not.
        main.findViewById(R.id.bottomBarTheaters).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlaPlace).getVisibility());
        main.findViewById(R.id.rlaPlace).performClick();
        Intent intent = AppDriver.nextIntent(5000);
        assertEquals(CityActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Types the query into the city screen; returns the suggestions shown (none when hidden). */
    private static List<String> search(Activity city, String query) {
        // The screen asks the server for the cities when it opens; the search itself is local.
        AppDriver.waitFor(() -> SettingsProvider.createDefault().createPreferences(city).getSubscriptions() != null, 5000);
        ((EditText) city.findViewById(R.id.cityEditText)).setText(query);
        // An empty list means either that nothing matched or that the suggestion layout is hidden;
        // the two cases are not told apart.
        List<String> shown = new ArrayList<>();
        if (city.findViewById(R.id.suggestedCitiesLayout).getVisibility() == View.VISIBLE) {
            // Reads the laid-out children, not the adapter, so only rows that exist as views after
            // laidOut are counted.
            RecyclerView list = laidOut(city.findViewById(R.id.suggestedCitiesRecyclerView));
            for (int i = 0; i < list.getChildCount(); i++) {
                shown.add(((TextView) list.getChildAt(i).findViewById(R.id.cityFullName)).getText().toString());
            }
        }
        return shown;
    }

    /** The movies of the Movies tab's grid, as its posters carry them. */
    private static List<String> billboard(Activity main) {
        List<String> names = new ArrayList<>();
        // The Movies tab is a MoviesFragment2 whose child fragments are MoviesFragment pages.
        // Pages without a view yet are skipped.
        for (Fragment tabs : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (tabs instanceof MoviesFragment2) {
                for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                    if (page instanceof MoviesFragment && page.getView() != null) {
                        RecyclerView grid = laidOut(page.getView().findViewById(R.id.rviMovies));
                        for (int i = 0; i < grid.getChildCount(); i++) {
                            View poster = grid.getChildAt(i).findViewById(R.id.rlaMovieItem);
                            // Each poster carries its Movie as the view tag, and rows without one
                            // are left out of the list.
                            if (poster != null && poster.getTag() instanceof Movie) {
                                names.add(((Movie) poster.getTag()).getName());
                            }
                        }
                    }
                }
            }
        }
        return names;
    }

    /**
     * The width is exactly 1080 and the height UNSPECIFIED, so the list measures its own content
     * height, and layout then uses that measured height. Children exist only after this layout.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /**
     * The position counts among the laid-out children, so it must be within what laidOut produced;
     * the wait makes sure the pick ended the screen.
     */
    private static void pickSuggestion(Activity city, int position) {
        RecyclerView list = laidOut(city.findViewById(R.id.suggestedCitiesRecyclerView));
        list.getChildAt(position).performClick();
        assertTrue(AppDriver.waitFor(city::isFinishing, 5000));
    }

    /**
     * Read from the stored user profile, not from any screen, so it shows what the app saved.
     */
    private static String savedCity() {
        return SettingsProvider.createDefault().createPreferences(RuntimeEnvironment.getApplication())
                .getUserProfile().getCity().getName();
    }

    /** Location on, with permission, at this point. */
    private static void locateAt(double latitude, double longitude) {
        // Both location permissions are granted and the GPS provider is enabled, so the app can
        // both ask for and get a fix.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Stamped with the current time and passed to simulateLocation, which the shadow
        // LocationManager reports as the GPS provider's fix.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }
}
