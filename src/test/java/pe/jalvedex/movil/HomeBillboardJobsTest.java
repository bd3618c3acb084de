/*
 * Drives the home screen and the Movies tab under Robolectric, checking the home sections, pull to
 * refresh, the billboard, its genre filter and the coming-soon tab. Screen content is read in two
 * ways. Home sections are read as the trimmed, visible, non-blank texts of a view subtree,
 * collected depth first. Movie pages are read through the Movie object stored as the tag of each
 * poster. Lists are measured and laid out before reading so that their rows exist as children. The
 * filter is opened through its button; after the filter closes, backTo passes its result to the
 * main screen and runs that screen's pause and resume, and only then does the test wait for the
 * list to change.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import pe.jalvedex.movil.app.billboardfilter.activity.BillboardFilterActivity;
import pe.jalvedex.movil.content.movie.activity.MovieActivity;
import unnamed.HomeFragment;
import unnamed.Movie;
import unnamed.MovieListFragment;
import unnamed.MoviesFragment;
import unnamed.MoviesFragment2;

@RunWith(RobolectricTestRunner.class)
public class HomeBillboardJobsTest {

    /**
     * This is the billboard in the order the Movies tab shows it; the filter tests compare against
     * it both before filtering and after a clear.
     */
    private static final List<String> LIMA_BILLBOARD = Arrays.asList("El último faro", "Vecinos en apuros",
            "Órbita cero", "Pequeño cóndor", "Memorias de Barranco", "Código volcán");

    /** The home shows each section from the server; a theater starred there comes first after pulling to refresh. */
    @Test
    public void homeShowsEverySectionAndPullToRefreshReloads() {
        Activity main = AppDriver.launchToMain();
        // Waiting on the gift card and showtime sections means the home data has arrived before
        // the other sections are checked.
        assertTrue(AppDriver.waitFor(() -> texts(main.findViewById(R.id.fhl_homeGiftCards)).contains("Comprar")
                && texts(main.findViewById(R.id.fhl_home_showtimes)).contains("Cinestelar Miraflores"), 20000));
        assertTrue(texts(main.findViewById(R.id.fhl_homeMovies)).containsAll(Arrays.asList("Películas", "Órbita cero")));
        assertTrue(texts(main.findViewById(R.id.fhl_moviesCarousel)).contains("El último faro"));
        assertTrue(texts(main.findViewById(R.id.fhl_home_showtimes)).contains("2D Doblada"));
        assertTrue(texts(main.findViewById(R.id.fhl_homeNews)).contains("Órbita cero supera el millón de espectadores"));
        // The exact list works because collect drops hidden and blank views: the section header
        // comes first, then the theaters in their served order.
        assertEquals(Arrays.asList("Cines", "Cinestelar Miraflores", "Cinestelar San Miguel", "Cine Andino Centro"),
                texts(main.findViewById(R.id.fhl_homeTheaters)));

        RecyclerView theaters = laidOut(main.findViewById(R.id.fhl_homeTheaters).findViewById(R.id.bodyRecyclerView));
        // The third row is clicked because it holds the third theater in the list above, which the
        // refresh should move to the top.
        theaters.getChildAt(2).findViewById(R.id.rlaItem).performClick();
        HomeFragment home = fragment(main, HomeFragment.class);
        // The layout's private listener is read by reflection and called directly, which stands in
        // for the pull gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(
                home.getView().findViewById(R.id.swipeRefresh), "mListener");
        pull.onRefresh();
        // Index 1 is the slot right after the "Cines" header, so this means the clicked theater
        // now comes first.
        assertTrue(AppDriver.waitFor(() -> texts(main.findViewById(R.id.fhl_homeTheaters)).indexOf("Cine Andino Centro") == 1, 10000));
    }

    /** The Movies tab shows the city's billboard; a tap opens the movie screen with its extras. */
    @Test
    public void billboardShowsTheCitysMoviesAndOpensOne() {
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.bottomBarMovies).performClick();
        assertTrue(AppDriver.waitFor(() -> titles(main, MoviesFragment.class).equals(LIMA_BILLBOARD), 10000));

        poster(main, MoviesFragment.class, "Órbita cero").performClick();
        Intent movie = AppDriver.nextIntent(2000);
        assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
        // The id, name and slug passed to the movie screen must match the tapped poster's Movie.
        assertEquals("1003", movie.getStringExtra("movieId"));
        assertEquals("Órbita cero", movie.getStringExtra("movieName"));
        assertEquals("orbita-cero", movie.getStringExtra("nameSlug"));
        assertFalse(movie.getBooleanExtra("tab_position", true));
    }

    /** A genre picked on the filter screen narrows the billboard and the badge counts it; "clear" restores both. */
    @Test
    public void filterNarrowsTheBillboardAndClearRestoresIt() {
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.bottomBarMovies).performClick();
        assertTrue(AppDriver.waitFor(() -> titles(main, MoviesFragment.class).equals(LIMA_BILLBOARD), 10000));

        Activity filter = openFilter(main);
        tapTag(filter, "Acción");
        filter.findViewById(R.id.btnDone).performClick();
        backTo(main, filter);
        // Only the action movies stay, in billboard order.
        assertTrue(AppDriver.waitFor(() -> titles(main, MoviesFragment.class)
                .equals(Arrays.asList("El último faro", "Órbita cero", "Código volcán")), 5000));
        // The badge counts picked genres, not matching movies: one genre here, then "0" after a
        // clear.
        assertEquals("1", badge(main));

        filter = openFilter(main);
        shadowOf(filter).clickMenuItem(R.id.menu_clear);
        backTo(main, filter);
        assertTrue(AppDriver.waitFor(() -> titles(main, MoviesFragment.class).equals(LIMA_BILLBOARD), 5000));
        assertEquals("0", badge(main));
    }

    /** The billboard keeps movies of any picked genre; the filter screen shows the picks again, and dropping one narrows it. */
    @Test
    public void filterKeepsMoviesOfAnyPickedGenre() {
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.bottomBarMovies).performClick();
        assertTrue(AppDriver.waitFor(() -> titles(main, MoviesFragment.class).equals(LIMA_BILLBOARD), 10000));

        Activity filter = openFilter(main);
        tapTag(filter, "Acción");
        tapTag(filter, "Comedia");
        filter.findViewById(R.id.btnDone).performClick();
        backTo(main, filter);
        // Picking two genres keeps movies of either one, so the list grows from three titles to
        // four.
        assertTrue(AppDriver.waitFor(() -> titles(main, MoviesFragment.class)
                .equals(Arrays.asList("El último faro", "Vecinos en apuros", "Órbita cero", "Código volcán")), 5000));
        assertEquals("2", badge(main));

        filter = openFilter(main);
        // Reopening the filter must show the earlier pick as selected on the tag's name view.
        assertTrue(tag(filter, "Acción").findViewById(R.id.tviName).isSelected());
        // Tapping a selected tag removes it, leaving only Comedia, which narrows the list to one
        // movie.
        tapTag(filter, "Acción");
        filter.findViewById(R.id.btnDone).performClick();
        backTo(main, filter);
        assertTrue(AppDriver.waitFor(() -> titles(main, MoviesFragment.class)
                .equals(Arrays.asList("Vecinos en apuros")), 5000));
        assertEquals("1", badge(main));
    }

    /** The coming-soon tab lists the upcoming movies; a tap opens the movie screen. */
    @Test
    public void comingSoonListsUpcomingMoviesAndOpensOne() {
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.bottomBarMovies).performClick();
        TabLayout tabs = main.findViewById(R.id.tlaMovies);
        assertTrue(AppDriver.waitFor(() -> tabs.getTabCount() == 3, 5000));
        assertEquals("Próximamente", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // "Código volcán" appears on both tabs, so this page is told apart by its fragment class,
        // not by its titles.
        assertTrue(AppDriver.waitFor(() -> titles(main, MovieListFragment.class)
                .equals(Arrays.asList("Código volcán", "Canción para Aurora")), 10000));

        poster(main, MovieListFragment.class, "Canción para Aurora").performClick();
        Intent movie = AppDriver.nextIntent(2000);
        assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("1008", movie.getStringExtra("movieId"));
        assertTrue(movie.getBooleanExtra("tab_position", false));
    }

    private static Activity openFilter(Activity main) {
        main.findViewById(R.id.btnFilter).performClick();
        Intent intent = AppDriver.nextIntent(2000);
        assertEquals(BillboardFilterActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is started by the driver, and the wait below holds until the genre
        // tags are built.
        Activity filter = AppDriver.start(intent);
        assertTrue(AppDriver.waitFor(() -> tag(filter, "Acción") != null, 5000));
        return filter;
    }

    /** The filter screen closed: its result reaches the main screen, which resumes. */
    private static void backTo(Activity main, Activity filter) {
        // The filter must have finished itself before its result code is read and delivered.
        assertTrue(filter.isFinishing());
        shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), null);
        // Activity's hidden performPause and performResume are called by reflection, so the main
        // screen's pause and resume callbacks run after it has received the result.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "resume"));
    }

    /** The genre's tag on the filter screen, or null. */
    private static View tag(Activity filter, String genre) {
        ViewGroup tags = filter.findViewById(R.id.flaGenres);
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView name = tags.getChildAt(i).findViewById(R.id.tviName);
            if (name != null && genre.equals(name.getText().toString())) {
                // The tag's container is returned, not its name view; it is the container that
                // gets clicked and inspected.
                return tags.getChildAt(i);
            }
        }
        return null;
    }

    private static void tapTag(Activity filter, String genre) {
        tag(filter, genre).performClick();
    }

    private static String badge(Activity main) {
        return ((TextView) main.findViewById(R.id.tviFilterNumber)).getText().toString();
    }

    /** The movies of a Movies-tab page, as its posters carry them. */
    private static List<String> titles(Activity main, Class<? extends Fragment> page) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(main, page);
        // A missing page or view gives an empty list, so a waitFor around titles keeps polling
        // until the page exists.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View poster = list.getChildAt(i).findViewById(R.id.rlaMovieItem);
            // Titles come from the poster's Movie tag rather than from text views, so the check
            // does not depend on how the title is displayed.
            if (poster != null && poster.getTag() instanceof Movie) {
                names.add(((Movie) poster.getTag()).getName());
            }
        }
        return names;
    }

    private static View poster(Activity main, Class<? extends Fragment> page, String name) {
        RecyclerView list = list(main, page);
        for (int i = 0; i < list.getChildCount(); i++) {
            View poster = list.getChildAt(i).findViewById(R.id.rlaMovieItem);
            if (poster != null && poster.getTag() instanceof Movie && name.equals(((Movie) poster.getTag()).getName())) {
                return poster;
            }
        }
        throw new AssertionError("no poster of " + name);
    }

    private static RecyclerView list(Activity main, Class<? extends Fragment> page) {
        // Movie pages are child fragments of MoviesFragment2; the first one of the requested class
        // with a view is used.
        for (Fragment fragment : fragment(main, MoviesFragment2.class).getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return laidOut(fragment.getView().findViewById(R.id.rviMovies));
            }
        }
        return null;
    }

    private static <T extends Fragment> T fragment(Activity main, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // The first fragment of the type in the activity's support fragment manager is
                // returned; if none is found, an AssertionError is thrown.
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // An unspecified height lets the list measure itself to its content; it is then laid out
        // at that measured height, so its rows become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The texts shown in a part of the screen, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so hidden parts of a
        // section never reach the lists the tests compare.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !((TextView) view).getText().toString().trim().isEmpty()) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
