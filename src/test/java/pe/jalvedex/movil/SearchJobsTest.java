/*
 * Robolectric tests that drive the app's search screen through its UI, checking results listed by
 * category, the screens they open, the recent-search history and the per-country filtering of
 * results. Each test reaches search by clicking the host screen's search bar via openSearch. It
 * then types a query with type, which waits until an expected text appears. section and item pick
 * a category's list and one bound row to click. The intent or activity that the click opens is
 * then checked.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pe.jalvedex.movil.app.main.activity.MainActivity;
import pe.jalvedex.movil.app.news.activity.NewsWebViewActivity;
import pe.jalvedex.movil.app.search.activity.SearchActivity;
import pe.jalvedex.movil.app.search.activity.SearchDetailActivity;
import pe.jalvedex.movil.app.theaterdetail.activity.TheaterDetailActivity;
import pe.jalvedex.movil.content.movie.activity.MovieActivity;
import pe.jalvedex.movil.content.movie.activity.PersonActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /** A query typed in the main search bar lists movies, theaters and people from the search server; each opens its screen. */
    @Test
    public void mainSearchListsResultsThatOpenTheirScreens() {
        SearchActivity search = openSearch(AppDriver.launchToMain());
        // Search opened from the main screen is expected to carry "Menú" as its screenName extra.
        assertEquals("Menú", search.getIntent().getStringExtra("screenName"));

        // type only waits for "Marina Quispe"; the other category headers and names are checked on
        // the same snapshot of texts it returns.
        List<String> texts = type(search, "marina", "Marina Quispe");
        assertTrue(texts.toString(), texts.containsAll(List.of("Películas", "Vecinos en apuros", "Cines",
                "Cinestelar San Miguel", "Personas", "Marina Quispe")));

        RecyclerView.ViewHolder movie = item(section(search, R.id.moviesFandangoHomeLayout), 0);
        movie.itemView.findViewById(R.id.iviMovie).performClick();
        // The intent started by the click is read back with a limit of 2000, and the movie name it
        // carries must match the title shown in the clicked row.
        Intent opened = AppDriver.nextIntent(2000);
        assertEquals(MovieActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(((TextView) movie.itemView.findViewById(R.id.tviMovie)).getText(), opened.getStringExtra("movieName"));

        item(section(search, R.id.personFandangoHomeLayout), 0).itemView.findViewById(R.id.personCardView).performClick();
        opened = AppDriver.nextIntent(2000);
        assertEquals(PersonActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("503", opened.getStringExtra("personId"));

        item(section(search, R.id.theaterFandangoHomeLayout), 0).itemView.findViewById(R.id.theaterCardView).performClick();
        opened = AppDriver.nextIntent(2000);
        assertEquals(TheaterDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2103", opened.getStringExtra("theaterId"));
    }

    /** "see more" lists the whole category; submitted queries and opened results are kept as recent searches, an empty query shows them and they can be cleared. */
    @Test
    public void seeMoreListsOneCategoryAndRecentSearchesAreKeptAndCleared() {
        SearchActivity search = openSearch(AppDriver.launchToMain());
        type(search, "marina", "Marina Quispe");
        // Firing the search editor action submits "marina", which is why "marina" later appears
        // among recent searches.
        search.searchView.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // A blank query matches every person: seven are shown, the seventh being "see more".
        type(search, " ", "Personas");
        RecyclerView people = section(search, R.id.personFandangoHomeLayout);
        // Index 6 is the last of the seven rows, so the clicked row is the "see more" row and not
        // a person.
        assertEquals(7, people.getAdapter().getItemCount());
        item(people, 6).itemView.findViewById(R.id.rlaShowMore).performClick();
        Activity detail = AppDriver.next(2000);
        assertEquals(SearchDetailActivity.class, detail.getClass());
        AppDriver.waitFor(() -> AppDriver.texts(detail).contains("Ernesto Paredes"), 2000);
        // The detail screen lists eight people against the six shown in the preview, so "see more"
        // is the only way to reach the full category.
        assertEquals(List.of("Personas", "Lucía Herrera Prado", "Tomás Arévalo", "Marina Quispe", "Julián Ocampo",
                "Rosa Villanueva", "Diego Salcedo", "Andrea Montoya", "Ernesto Paredes"), AppDriver.texts(detail));
        // The eighth row is opened. The personId "508" it carries, and "Ernesto Paredes" later
        // showing under recent searches, show that opening a result is recorded in the history.
        item(detail.findViewById(R.id.rviContent), 7).itemView.findViewById(R.id.iviMovie).performClick();
        assertEquals("508", AppDriver.nextIntent(2000).getStringExtra("personId"));

        // An empty query shows the history instead of results, so no "Personas" section header is
        // expected.
        List<String> texts = type(search, "", "Búsquedas recientes");
        assertTrue(texts.toString(), texts.containsAll(List.of("marina", "Ernesto Paredes")));
        assertFalse(texts.contains("Personas"));

        search.findViewById(R.id.tviClearHistory).performClick();
        // Clearing asks for confirmation first; the history is removed only after the dialog's
        // positive button is clicked.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null, 1000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> !AppDriver.texts(search).contains("marina"), 2000);
        // Once cleared, only the screen title and the search hint text remain visible.
        assertEquals(List.of("Jalvedex Cines", "Busca películas, cines, actores y noticias"), AppDriver.texts(search));
    }

    /** Each category is queried for the user's country only (theaters, movies, news), a query with no hit shows the not-found message, and a news hit shows its date and opens the article. */
    @Test
    public void eachCategoryIsQueriedForTheUsersCountry() {
        // The user is saved with country "PE". The checks below expect hits outside that country,
        // such as "Cines Caribe Andino" and the Bogotá story, to be filtered out.
        AppDriver.returningUser("1501", "Lima", "PE");
        Intent newsShortcut = new Intent(Intent.ACTION_VIEW)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName())
                .putExtra("fragmentToOpen", "news");
        // The "news" fragmentToOpen extra makes the main screen open the news screen next, which
        // is kept so its own search bar can be used later.
        Activity main = AppDriver.start(newsShortcut);
        Activity news = AppDriver.next(5000);

        SearchActivity search = openSearch(main);
        List<String> texts = type(search, "andino", "Cine Andino Centro");
        assertTrue(texts.toString(), texts.contains("Cine Andino Trujillo"));
        assertFalse(texts.toString(), texts.contains("Cines Caribe Andino"));
        texts = type(search, "feria", "No encontramos resultados para \"feria\"");
        assertFalse(texts.toString(), texts.contains("Noche de feria"));

        // Search opened from the news screen is expected to return news only, so no "Películas"
        // section is shown.
        news.findViewById(R.id.fsvSearch).performClick();
        SearchActivity newsSearch = (SearchActivity) AppDriver.next(2000);
        texts = type(newsSearch, "cine", "Pequeño cóndor llega a los cines con funciones en 3D");
        assertFalse(texts.toString(), texts.contains("Festival de cine de terror vuelve a Bogotá"));
        assertFalse(texts.toString(), texts.contains("Películas"));

        View story = item(section(newsSearch, R.id.newsFandangoHomeLayout), 0).itemView;
        // The story's date must be yesterday in UTC, written as a two-digit day, the full English
        // month name and a four-digit year.
        assertEquals(LocalDate.now(ZoneOffset.UTC).minusDays(1).format(DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.US)),
                ((TextView) story.findViewById(R.id.tviDate)).getText().toString());
        story.findViewById(R.id.llaNews).performClick();
        Intent article = AppDriver.nextIntent(2000);
        assertEquals(NewsWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("7002", article.getStringExtra("newId"));
        assertEquals("https://www.movie-news.example/noticias/pequeno-condor-llega-a-los-cines-con-funciones-en-3d/7002",
                article.getStringExtra("url"));
    }

    /**
     * The cast fails if the click opens any other screen.
     */
    private static SearchActivity openSearch(Activity host) {
        host.findViewById(R.id.fsvSearch).performClick();
        return (SearchActivity) AppDriver.next(2000);
    }

    /** Types the query into the search field and waits for the given text to be shown. */
    private static List<String> type(SearchActivity search, String query, String expected) {
        search.searchView.editText.setText(query);
        assertTrue(expected, AppDriver.waitFor(() -> AppDriver.texts(search).contains(expected), 20000));
        return AppDriver.texts(search);
    }

    private static RecyclerView section(Activity activity, int layout) {
        // Every category section has its own bodyRecyclerView, so the lookup starts inside the
        // section's layout. Searching from the activity would find only the first match.
        return activity.findViewById(layout).findViewById(R.id.bodyRecyclerView);
    }

    /** The bound row of a list, laid out as on a large screen. */
    private static RecyclerView.ViewHolder item(RecyclerView list, int position) {
        // With a 4000 by 4000 exact size, enough rows are laid out that later positions such as 6
        // or 7 have bound holders. findViewHolderForAdapterPosition returns null for rows that are
        // not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }
}
