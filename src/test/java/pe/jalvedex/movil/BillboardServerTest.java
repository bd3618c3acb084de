/*
 * Checks that loading the playing movies, for the city stored in the default preferences, yields
 * exactly the expected set of film ids. The repository answers through a callback, and the
 * callback writes its outcome into a one-slot array that the test polls until it is filled.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.City;
import unnamed.Movie;
import unnamed.ServiceLocator;
import unnamed.SettingsProvider;
import unnamed.SocialApi;

@RunWith(RobolectricTestRunner.class)
public class BillboardServerTest {

    /** The billboard of the saved city comes from the replacement server: Trujillo shows two films. */
    @Test
    public void billboardOfTheSavedCityComesFromTheServer() {
        Context context = RuntimeEnvironment.getApplication();
        City city = new City();
        city.setId("1503");
        city.setCountryId("PE");
        SettingsProvider.createDefault().createPreferences(context).addItem(city);
        SocialApi movies = ServiceLocator.provideMovieRepository(context);
        // Clearing the cache means the load cannot be answered from an earlier result and must
        // reach the server.
        movies.clearCache();

        // Holds the list on success or the message on error; either one makes the slot non-null,
        // which ends the wait below.
        final Object[] result = new Object[1];
        movies.loadPlayingMovies(false, new SocialApi.OnResultString() {
            @Override
            public void onMoviesLoaded(List<Movie> values) {
                result[0] = values;
            }

            @Override
            public void onError(String message) {
                result[0] = message;
            }
        });
        AppDriver.waitFor(() -> result[0] != null, 20000);

        // A TreeSet drops the order in which the server returns the films, so the comparison holds
        // for any order of the same ids.
        Set<String> ids = new TreeSet<>();
        for (Movie movie : (List<Movie>) result[0]) {
            ids.add(movie.getId());
        }
        assertEquals(new TreeSet<>(java.util.Arrays.asList("1002", "1004")), ids);
    }
}
