/*
 * Walks the favourites flow. In the theaters tab a theater is starred from its row. Through that
 * theater's showtimes a movie screen opens, and its favourite menu first sends a signed-out user
 * to login; after sign-in, the same menu marks the movie. The account tab's Favoritos entry must
 * then list both, open the right screen for each, and remove the movie after a confirmation dialog
 * while the theater stays. Lists are passed through AppDriver.laidOut before rows are searched,
 * and waits with a never-true condition serve as pauses.
 */
package pe.jalvedex.movil;

import static pe.jalvedex.movil.AppDriver.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pe.jalvedex.movil.app.login.activity.LoginActivity;
import pe.jalvedex.movil.app.profile.activity.FavoriteActivity;
import pe.jalvedex.movil.app.theaterdetail.activity.TheaterDetailActivity;
import pe.jalvedex.movil.content.movie.activity.MovieActivity;

@RunWith(RobolectricTestRunner.class)
public class FavoritesJobsTest {

    /** A theater starred in the list and a movie marked on its screen show in the favourites, open their screens, and the movie can be removed. */
    @Test
    public void favouritesListTheMarkedTheaterAndMovie() {
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.bottomBarTheaters).performClick();
        assertTrue(AppDriver.waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.rviTheaters);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }, 15000));
        View card = rowWith(main.findViewById(R.id.rviTheaters), "Cinestelar San Miguel");
        // rlaItem in the row marks the theater from the list; the card itself is clicked next to
        // open the theater.
        card.findViewById(R.id.rlaItem).performClick();

        // The movie: from the theater's showtimes to its screen, where the star asks for a sign-in first.
        card.findViewById(R.id.llaTheaterCard).performClick();
        Activity theater = AppDriver.next(2000);
        // The showtime list fills later, so it is laid out again on each poll until the movie
        // title appears.
        assertTrue(AppDriver.waitFor(() -> AppDriver.find(AppDriver.laidOut(theater.findViewById(R.id.movieTimesRecyclerView)), "Órbita cero") != null, 10000));
        AppDriver.find(theater.findViewById(R.id.movieTimesRecyclerView), "Órbita cero").performClick();
        Activity movie = AppDriver.next(2000);
        assertEquals(MovieActivity.class, movie.getClass());
        // A condition that is never true turns waitFor into a plain pause of the full limit before
        // the favourite menu item is clicked.
        AppDriver.waitFor(() -> false, 1000);
        shadowOf(movie).clickMenuItem(R.id.menu_favorite);
        Intent toLogin = AppDriver.nextIntent(2000);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        Activity login = AppDriver.start(toLogin);
        login.findViewById(R.id.tviLogIn).performClick();
        ((EditText) login.findViewById(R.id.eteEmail)).setText("demo@correo.example");
        ((EditText) login.findViewById(R.id.etePassword)).setText("demo1234");
        login.findViewById(R.id.btnCreateAccount).performClick();
        assertTrue(AppDriver.waitFor(login::isFinishing, 10000));
        // After login finishes, the test goes back to the movie screen; the second tap on the
        // favourite item must now start no activity within the short limit.
        AppDriver.returnTo(movie);
        shadowOf(movie).clickMenuItem(R.id.menu_favorite);
        assertEquals(null, AppDriver.nextIntent(300));

        main.findViewById(R.id.bottomBarMyAccount).performClick();
        AppDriver.waitFor(() -> false, 300);
        // clickable climbs from the matched text to the nearest ancestor with a click listener, so
        // the tap reaches the row's handler.
        clickable(AppDriver.find(AppDriver.laidOut(main.findViewById(R.id.rviAccount)), "Favoritos")).performClick();
        Activity favorites = AppDriver.next(2000);
        assertEquals(FavoriteActivity.class, favorites.getClass());
        RecyclerView list = favorites.findViewById(R.id.rviFavorites);
        assertTrue(AppDriver.waitFor(() -> texts(AppDriver.laidOut(list)).contains("Órbita cero"), 5000));
        assertTrue(texts(list).contains("Cinestelar San Miguel"));

        clickable(AppDriver.find(list, "Cinestelar San Miguel")).performClick();
        Intent opened = AppDriver.nextIntent(2000);
        assertEquals(TheaterDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The theater row must open the theater screen with id 2103, and the movie row the movie
        // screen with id 1003.
        assertEquals("2103", opened.getStringExtra("theaterId"));
        clickable(AppDriver.find(list, "Órbita cero")).performClick();
        opened = AppDriver.nextIntent(2000);
        assertEquals(MovieActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1003", opened.getStringExtra("movieId"));

        View movieRow = AppDriver.find(list, "Órbita cero");
        while (movieRow.findViewById(R.id.iviDelete) == null) movieRow = (View) movieRow.getParent();
        movieRow.findViewById(R.id.iviDelete).performClick();
        // The latest dialog shown must be the confirmation that names the movie.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("¿Deseas quitar Órbita cero de tus favoritos?"));
        AppDriver.waitFor(() -> false, 200); // the dialog's buttons get their actions once it is shown
        ((android.support.v7.app.AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the confirmation, the movie row goes away, the empty-movies message takes its
        // place, and the theater entry remains.
        assertTrue(AppDriver.waitFor(() -> !texts(AppDriver.laidOut(list)).contains("Órbita cero"), 5000));
        assertTrue(texts(list).contains("Aún no tienes películas favoritas"));
        assertTrue(texts(list).contains("Cinestelar San Miguel"));
    }

    /**
     * Lays the list out, then returns the first child row that contains the text; rows that were
     * not laid out are not searched, and no match throws AssertionError.
     */
    private static View rowWith(RecyclerView list, String text) {
        AppDriver.laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static View clickable(View view) {
        // A text that find did not locate fails here as an assertion, before the climb.
        assertNotNull(view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }
}
