/*
 * Drives the Go Now screen under Robolectric and checks its showtime order, what its taps start,
 * its filter screen and its sorting by location. Each test first calls openGoNow, which waits
 * until loaded finds a first list item of view type 0. Rows are then read by forcing the list to
 * measure and lay out, keeping only the children that carry a movie title. Filter steps always go
 * in the same order: open the filter from the menu, act on it, close it, hand its result to the
 * main screen, bring that screen back, then read the rows again.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pe.jalvedex.movil.app.gonowfilter.activity.GoNowFilterActivity;
import pe.jalvedex.movil.content.movie.activity.MovieActivity;
import pe.jalvedex.movil.pay.activity.PurchasePricesActivity;
import unnamed.GoNowFilterFragment;

@RunWith(RobolectricTestRunner.class)
public class GoNowJobsTest {

    /** Go Now lists the city's coming showtimes by start time; a time opens the purchase, a poster the movie. */
    @Test
    public void goNowListsComingShowtimesAndOpensPurchaseAndMovie() {
        Activity main = openGoNow();
        List<View> rows = rows(main);
        // At least six rows are needed, so the order check below compares a real list rather than
        // one or two entries.
        assertTrue(rows.size() > 5);
        List<Integer> starts = new ArrayList<>();
        for (View row : rows) starts.add(minutes(text(row, R.id.tviTimeGoNow)));
        List<Integer> sorted = new ArrayList<>(starts);
        // A null comparator sorts by natural order, so the equality holds only when start times
        // never decrease; equal starts are allowed.
        sorted.sort(null);
        assertEquals(sorted, starts);

        View selling = rowAt(rows, "Cinestelar Miraflores");
        String hour = text(selling, R.id.btnHourGoNow);
        selling.findViewById(R.id.btnHourGoNow).performClick();
        Intent purchase = AppDriver.nextIntent(2000);
        assertEquals(PurchasePricesActivity.class.getName(), purchase.getComponent().getClassName());
        String id = purchase.getStringExtra("idMovieTime");
        // The id must begin with the fixed prefix and hold the button's time in 24-hour form
        // between dashes, e.g. a button showing "01:00 PM" must give "-1300-".
        assertTrue(id, id.startsWith("2101-") && id.contains("-" + hhmm(hour) + "-"));
        assertNotNull(purchase.getStringExtra("hour"));
        assertNotNull(purchase.getStringExtra("date"));

        selling.findViewById(R.id.iviGoNow).performClick();
        Intent movie = AppDriver.nextIntent(2000);
        assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals(text(selling, R.id.tviMovieGoNow), movie.getStringExtra("movieName"));

        // A theater that sells no tickets answers with a message instead of the purchase.
        rowAt(rows, "Cine Andino Centro").findViewById(R.id.btnHourGoNow).performClick();
        assertTrue(dialogTexts().contains("Ya no hay entradas disponibles para esta función"));
        // A null here means no intent was started within 300 ms of the tap, so the dialog replaced
        // the purchase screen.
        assertEquals(null, AppDriver.nextIntent(300));
    }

    /** The filter narrows Go Now to a genre and to theaters that sell tickets; "clear" restores the list. */
    @Test
    public void filterNarrowsByGenreAndTicketsAndClearRestores() {
        Activity main = openGoNow();
        int all = rows(main).size();

        Activity filter = openFilter(main);
        // Turned, the screen keeps the one filter that the fragment manager restores.
        Bundle state = new Bundle();
        // A separate activity is built from the same intent and its saved state is kept, so the
        // filter that the test goes on to use is left untouched.
        Robolectric.buildActivity(GoNowFilterActivity.class, filter.getIntent()).setup().saveInstanceState(state);
        GoNowFilterActivity turned = Robolectric.buildActivity(GoNowFilterActivity.class, filter.getIntent()).setup(state).get();
        // Recreating the screen from the bundle must not add a second fragment next to the
        // restored one.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GoNowFilterFragment).count());
        clickText(filter, "Drama");
        filter.findViewById(R.id.btnDone).performClick();
        assertTrue(filter.isFinishing());
        // Passing the full count makes backTo wait until the list has actually changed size, not
        // just reloaded.
        List<View> drama = backTo(main, filter, all);
        assertFalse(drama.isEmpty());
        for (View row : drama) assertEquals("Memorias de Barranco", text(row, R.id.tviMovieGoNow));

        filter = openFilter(main);
        // Drama is still chosen from the previous pass, so this adds the ticket-selling condition
        // on top of the genre; the assertions below check both.
        filter.findViewById(R.id.rlaAffiliate).performClick();
        filter.findViewById(R.id.btnDone).performClick();
        List<View> selling = backTo(main, filter, drama.size());
        assertFalse(selling.isEmpty());
        for (View row : selling) {
            assertEquals("Memorias de Barranco", text(row, R.id.tviMovieGoNow));
            assertFalse(text(row, R.id.tviTheaterGoNow).equals("Cine Andino Centro"));
        }

        filter = openFilter(main);
        // The clear menu item is pressed after choosing "all", and the screen must still finish
        // with RESULT_OK so that the main list returns to its first count.
        filter.findViewById(R.id.rlaAll).performClick();
        shadowOf(filter).clickMenuItem(R.id.menu_clear);
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertEquals(all, backTo(main, filter, selling.size()).size());
    }

    /** With a location Go Now sorts by distance (nearest theater first, by start within it); "Horario" sorts by time. */
    @Test
    public void locationSortsByDistanceAndTimeSortCanBeChosen() {
        AppDriver.locateAt(-12.0490, -77.0350); // a block from Cine Andino Centro
        Activity main = openGoNow();
        List<String> theaters = new ArrayList<>();
        List<View> rows = rows(main);
        for (View row : rows) {
            String theater = text(row, R.id.tviTheaterGoNow);
            // Only a change of theater adds a name, so the list records the order of the
            // consecutive theater groups rather than every row.
            if (theaters.isEmpty() || !theaters.get(theaters.size() - 1).equals(theater)) theaters.add(theater);
        }
        assertEquals(Arrays.asList("Cine Andino Centro", "Cinestelar San Miguel", "Cinestelar Miraflores"), theaters);
        // The nearest theater's distance is expected in metres, given the location set just above.
        assertTrue(text(rows.get(0), R.id.tviDistanceGoNow).endsWith("m"));
        int last = -1;
        for (View row : rows) {
            // Times are checked only inside the first theater's group, since start order is
            // promised within a theater, not across theaters.
            if (!text(row, R.id.tviTheaterGoNow).equals("Cine Andino Centro")) break;
            int start = minutes(text(row, R.id.tviTimeGoNow));
            assertTrue(start >= last);
            last = start;
        }

        Activity filter = openFilter(main);
        filter.findViewById(R.id.rlaTime).performClick();
        filter.findViewById(R.id.btnDone).performClick();
        // This repeats backTo without its size condition, because changing the sort keeps the same
        // number of rows and that wait would run out its full timeout.
        shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), null);
        AppDriver.returnTo(main);
        AppDriver.waitFor(() -> loaded(main), 10000);
        List<Integer> starts = new ArrayList<>();
        for (View row : rows(main)) starts.add(minutes(text(row, R.id.tviTimeGoNow)));
        List<Integer> sorted = new ArrayList<>(starts);
        sorted.sort(null);
        assertEquals(sorted, starts);
    }

    private static Activity openGoNow() {
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.bottomBarGoNow).performClick();
        assertTrue(AppDriver.waitFor(() -> loaded(main), 15000));
        return main;
    }

    private static boolean loaded(Activity main) {
        RecyclerView list = main.findViewById(R.id.rviGoNow);
        // A first item of any other view type does not count as loaded, even when the adapter
        // already has items.
        return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.getAdapter().getItemViewType(0) == 0;
    }

    private static Activity openFilter(Activity main) {
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_filter));
        Activity filter = AppDriver.next(2000);
        assertEquals(GoNowFilterActivity.class, filter.getClass());
        // The condition is never true, so this spends the whole 200 ms before the filter screen is
        // handed back.
        AppDriver.waitFor(() -> false, 200);
        return filter;
    }

    /** The filter screen closes; the main screen gets its result and comes back to the front. */
    private static List<View> backTo(Activity main, Activity filter, int before) {
        shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), null);
        AppDriver.returnTo(main);
        // The wait's result is not checked, so after 10 s the rows are returned as they stand.
        AppDriver.waitFor(() -> loaded(main) && rows(main).size() != before, 10000);
        return rows(main);
    }

    /** The showtime rows, bound and laid out. */
    private static List<View> rows(Activity main) {
        RecyclerView list = main.findViewById(R.id.rviGoNow);
        // A fixed 40000-pixel height makes the list lay out far more rows than one screen would
        // hold, so later showtimes are children too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a movie title view are other item types and are skipped.
            if (list.getChildAt(i).findViewById(R.id.tviMovieGoNow) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static View rowAt(List<View> rows, String theater) {
        for (View row : rows) if (text(row, R.id.tviTheaterGoNow).equals(theater)) return row;
        throw new AssertionError("no showtime at " + theater);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** "Empieza en 2hr 4min" as minutes. */
    private static int minutes(String startsIn) {
        Matcher m = Pattern.compile("(?:(\\d+)hr )?(\\d+)min").matcher(startsIn);
        assertTrue(startsIn, m.find());
        // The hours group is optional: "Empieza en 2hr 4min" gives 2*60+4 = 124, and "Empieza en
        // 45min" gives 45.
        return (m.group(1) == null ? 0 : Integer.parseInt(m.group(1)) * 60) + Integer.parseInt(m.group(2));
    }

    /** "01:00 PM" as "1300". */
    private static String hhmm(String time) {
        // The hour is read from the first two characters and the minutes from positions 3 to 5:
        // "12:30 PM" gives 12%12+12 = 12, so "1230", and "12:15 AM" gives "0015".
        int hour = Integer.parseInt(time.substring(0, 2)) % 12 + (time.endsWith("PM") ? 12 : 0);
        return String.format("%02d%s", hour, time.substring(3, 5));
    }

    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        // Every TextView in the latest dialog is collected, blank and hidden ones included.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void clickText(Activity activity, String text) {
        View view = AppDriver.find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
