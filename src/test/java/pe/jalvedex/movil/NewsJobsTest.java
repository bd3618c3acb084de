/*
 * Drives the news features in a Robolectric-run app and checks them against the server's story
 * list. The first test reaches the stories twice, through the bottom-bar tab and through a VIEW
 * intent carrying "fragmentToOpen", and then checks the intent a tapped story sends. The second
 * test follows a story from the default home into the web view and its share action. The third
 * test switches the shadow network off and on around pull-to-refresh calls to show that the
 * stories are stored. The helpers force RecyclerView layout so that rows are bound before their
 * views are read, and they reach the refresh listener through reflection.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pe.jalvedex.movil.app.main.activity.MainActivity;
import pe.jalvedex.movil.app.news.activity.NewsWebViewActivity;
import pe.jalvedex.movil.content.news.activity.NewsActivity;
import unnamed.ActivityConfigurator;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * Expected titles in server order, compared with assertEquals, so both the count and the order
     * of the rows must match.
     */
    private static final List<String> LIMA_STORIES = List.of(
            "Órbita cero supera el millón de espectadores",
            "Pequeño cóndor llega a los cines con funciones en 3D",
            "Preventa de Código volcán ya está disponible",
            "Memorias de Barranco, el drama que conquista a la crítica limeña",
            "Cinco películas familiares para ver este mes");

    /** The news tab (classic home) and the news screen (launcher shortcut) list the country's stories from the server; a tap opens the article. */
    @Test
    public void newsTabAndNewsScreenListTheStories() {
        // Switched off before launch so that the main screen shows the bottom bar with a news tab
        // rather than the newer home.
        ActivityConfigurator.setNewHomeEnabled(RuntimeEnvironment.getApplication(), false);
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.bottomBarNews).performClick();
        // rviNews only exists after the tab's content is attached, so findViewById would return
        // null before this wait.
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.rviNews) != null, 20000));
        RecyclerView tab = main.findViewById(R.id.rviNews);
        // The result is not asserted; the assertEquals after it fails on its own if the rows never
        // arrive.
        AppDriver.waitFor(() -> tab.getAdapter().getItemCount() > 0, 20000);
        assertEquals(LIMA_STORIES, titles(tab));

        // Second way in: the shortcut intent names MainActivity, yet the activity that comes next
        // is expected to be NewsActivity.
        AppDriver.start(newsShortcut());
        Activity news = AppDriver.next(2000);
        assertEquals(NewsActivity.class, news.getClass());
        RecyclerView list = news.findViewById(R.id.rviNews);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 0, 20000);
        assertEquals(LIMA_STORIES, titles(list));

        // The click goes to llaNews, the row's clickable container, not to the title text view.
        item(list, 0).itemView.findViewById(R.id.llaNews).performClick();
        Intent article = AppDriver.nextIntent(2000);
        assertEquals(NewsWebViewActivity.class.getName(), article.getComponent().getClassName());
        // The story id travels as a string, and the same number ends the article URL.
        assertEquals("7001", article.getStringExtra("newId"));
        assertEquals("https://www.movie-news.example/noticias/orbita-cero-supera-el-millon-de-espectadores/7001",
                article.getStringExtra("url"));
    }

    /** A story tapped on the home opens in the web view with the theme parameter, and share sends its URL. */
    @Test
    public void articleLoadsWithTheThemeAndSharesItsUrl() {
        Activity main = AppDriver.launchToMain();
        // On the default home, the stories sit in the RecyclerView nested inside the fhl_homeNews
        // container.
        RecyclerView home = main.findViewById(R.id.fhl_homeNews).findViewById(R.id.bodyRecyclerView);
        AppDriver.waitFor(() -> home.getAdapter().getItemCount() > 0, 20000);
        item(home, 0).itemView.findViewById(R.id.tvi_newsTitle).performClick();
        Activity article = AppDriver.next(2000);
        assertEquals(NewsWebViewActivity.class, article.getClass());

        String url = "https://www.movie-news.example/noticias/orbita-cero-supera-el-millon-de-espectadores/7001";
        WebView web = article.findViewById(R.id.wvLookAround);
        // The web view is given the article URL with "?d=m&t=d" appended, while the share below
        // must carry the bare URL.
        assertEquals(url + "?d=m&t=d", shadowOf(web).getLastLoadedUrl());

        // The share is wrapped in a chooser, so the ACTION_SEND intent itself is read from the
        // chooser's EXTRA_INTENT extra.
        shadowOf(article).clickMenuItem(R.id.action_share);
        Intent chooser = AppDriver.nextIntent(2000);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Offline with nothing kept, the news screen shows the connection error; once loaded, the stories are kept and a refresh offline shows them again without error. */
    @Test
    public void storiesAreKeptForOfflineUse() throws ReflectiveOperationException {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the same network can be restored later; a null active network info makes
        // the app see no connection.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppDriver.returningUser("1501", "Lima", "PE");
        AppDriver.start(newsShortcut());
        Activity news = AppDriver.next(2000);
        RecyclerView list = news.findViewById(R.id.rviNews);
        TextView message = news.findViewById(R.id.tviMessage);
        // With nothing stored yet, the offline fetch must show the error message and leave the
        // list empty.
        AppDriver.waitFor(() -> message.getVisibility() == View.VISIBLE, 2000);
        assertEquals("Error de conexión. Inténtalo más tarde.", message.getText().toString());
        assertEquals(List.of(), titles(list));

        // Back online, a refresh fetches the stories, which is what stores them for the offline
        // step that follows.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        pullToRefresh(news);
        AppDriver.waitFor(() -> titles(list).size() == 5, 20000);
        assertEquals(LIMA_STORIES, titles(list));
        assertEquals(View.GONE, message.getVisibility());

        // Offline again, with stories stored: the wait below is expected to run out, since the
        // message must stay GONE, and the next line checks this.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pullToRefresh(news);
        AppDriver.waitFor(() -> message.getVisibility() == View.VISIBLE, 2000);
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(LIMA_STORIES, titles(list));
    }

    /** The launcher's "news" shortcut: a VIEW intent to the main screen naming the news. */
    private static Intent newsShortcut() {
        // Mirrors the launcher shortcut: MainActivity is named explicitly and reads
        // "fragmentToOpen" to choose the news screen.
        return new Intent(Intent.ACTION_VIEW)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName())
                .putExtra("fragmentToOpen", "news");
    }

    /** The user's pull on the list: the listener the news screen gave its refresh layout. */
    private static void pullToRefresh(Activity news) throws ReflectiveOperationException {
        // SwipeRefreshLayout keeps its listener in the private field mListener, so calling
        // onRefresh directly starts the screen's reload without a swipe gesture. A rename of that
        // field in the support library makes getDeclaredField throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(news.findViewById(R.id.swipeRefresh))).onRefresh();
    }

    /** The story titles of the list's rows. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Loops over the adapter's count rather than the children, and fetches each holder through
        // item so that it is laid out first.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = item(list, i).itemView.findViewById(R.id.tviNewsTitle);
            // Rows without tviNewsTitle, such as rows of another view type, are skipped, so the
            // list can be shorter than the adapter count.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The bound row of a list, laid out as on a large screen. */
    private static RecyclerView.ViewHolder item(RecyclerView list, int position) {
        // An exact 4000 by 4000 size is large enough for every row to be laid out, so
        // findViewHolderForAdapterPosition finds a bound holder. With a smaller size, later
        // positions could be off screen and return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }
}
