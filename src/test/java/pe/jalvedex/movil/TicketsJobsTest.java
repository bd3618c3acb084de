/*
 * Checks the purchased-tickets screens of the running app under Robolectric, with a new account in
 * each test. Each test launches the main screen, signs up with signUp, and buys with buy, which
 * reads the server's record of the purchase from stubserver.Store by reflection through the system
 * class loader. It then opens the tickets screen with openTickets. The two pages of that screen
 * are found by fragment class with list, and ids reads ticket ids from the intents that its row
 * clicks produce.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pe.jalvedex.movil.app.profile.activity.TicketActivity;
import pe.jalvedex.movil.app.profile.activity.TicketDetailActivity;
import pe.jalvedex.movil.app.ratemovie.activity.RateMovieActivity;
import unnamed.AppDataRepository;
import unnamed.ReservationInfo;
import unnamed.SeenTicketsFragment;
import unnamed.UnseenTicketsFragment;

@RunWith(RobolectricTestRunner.class)
public class TicketsJobsTest {

    /** A bought ticket is listed to be seen from the server, and a tap opens its detail. */
    @Test
    public void aBoughtTicketIsListedAndOpensItsDetail() throws Exception {
        Activity main = AppDriver.launchToMain();
        signUp(main);
        JSONObject bought = buy(main);

        Activity tickets = openTickets(main);
        // The first row of the to-be-seen page should be the ticket just bought.
        View row = row(list(tickets, UnseenTicketsFragment.class), 0);
        assertEquals(bought.getJSONObject("cineInfo").getJSONObject("movie").getString("name"),
                ((TextView) row.findViewById(R.id.tviMovie)).getText().toString());
        row.findViewById(R.id.rlaTicketItem).performClick();
        Intent detail = AppDriver.nextIntent(2000);
        assertEquals(TicketDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail extras are matched one by one against the server record: id, secret token,
        // dbId and the active flag.
        assertEquals(bought.getString("id"), detail.getStringExtra("ticket_id"));
        assertEquals(bought.getString("secretToken"), detail.getStringExtra("secret_token"));
        assertEquals(bought.getString("dbId"), detail.getStringExtra("db_id"));
        assertTrue(detail.getBooleanExtra("is_active", false));
    }

    /** The detail shows the cached ticket, then the server's; its QR enlarges on tap; share, rate, calendar. */
    @Test
    public void ticketDetailShowsTheTicketAndItsActions() throws Exception {
        Activity main = AppDriver.launchToMain();
        signUp(main);
        JSONObject bought = buy(main);
        Activity tickets = openTickets(main);
        // The server's copy now comes without text codes, as from a cinema that reads QR codes.
        Object stored = store().getMethod("purchase", String.class, String.class)
                .invoke(null, bought.getString("id"), bought.getString("secretToken"));
        // remove is called by reflection on whatever type Store.purchase returns, which changes
        // the server's copy before the detail loads it.
        stored.getClass().getMethod("remove", String.class).invoke(stored, "cinemaData");
        row(list(tickets, UnseenTicketsFragment.class), 0).findViewById(R.id.rlaTicketItem).performClick();

        Activity detail = AppDriver.next(2000);
        String movie = bought.getJSONObject("cineInfo").getJSONObject("movie").getString("name");
        // The expected code is the ticket label, a space, then id and dbId joined by " - ".
        String code = detail.getString(R.string.txt_number_of_ticket) + " " + bought.getString("id") + " - " + bought.getString("dbId");
        View qr = detail.findViewById(R.id.iviQrCode);
        assertTrue(AppDriver.texts(detail).containsAll(List.of(movie, code, "Código de compra")));
        // The QR stays hidden while the cached ticket shows, and becomes visible once the server's
        // copy arrives, within 10000.
        assertEquals(View.GONE, qr.getVisibility());
        assertTrue(AppDriver.waitFor(() -> qr.getVisibility() == View.VISIBLE, 10000));
        // Movie and code are still shown after the server's copy replaces the cached one.
        assertTrue(AppDriver.texts(detail).containsAll(List.of(movie, code)));
        qr.performClick();
        // A tap enlarges the QR: its height becomes the large dimension, cut to an int as layout
        // params hold it.
        assertEquals((int) detail.getResources().getDimension(R.dimen.qr_height_large), qr.getLayoutParams().height);

        detail.findViewById(R.id.fabShare).performClick();
        Intent share = AppDriver.nextIntent(2000);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share opens a chooser whose wrapped intent carries a PNG image.
        assertEquals("image/png", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // Menu items are clicked through the shadow, since no action bar is drawn.
        shadowOf(detail).clickMenuItem(R.id.action_rate_movie);
        Intent rate = AppDriver.nextIntent(2000);
        assertEquals(RateMovieActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(bought.getJSONObject("cineInfo").getJSONObject("movie").getString("id"), rate.getStringExtra("movieId"));

        shadowOf(detail).clickMenuItem(R.id.action_calendar);
        Intent calendar = AppDriver.nextIntent(2000);
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(movie, calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(bought.getJSONObject("cineInfo").getJSONObject("movieTheater").getString("name"),
                calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // For the begin time, only its presence is checked, not its value.
        assertTrue(calendar.hasExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME));
    }

    /** A past ticket is listed under seen only, a coming one under to be seen only. */
    @Test
    public void seenAndToBeSeenTicketsAreSplit() throws Exception {
        Activity main = AppDriver.launchToMain();
        signUp(main);
        JSONObject coming = buy(main);
        // The past ticket is a copy of the coming one made through its JSON text, with the id
        // prefixed by p and an event date in the past.
        JSONObject past = new JSONObject(coming.toString());
        past.put("id", "p" + coming.getString("id")).put("eventDate", "2020-01-15 20:00:00");
        // Gson is loaded from the system class loader so that the parsed object's type matches
        // what Store.addPurchase expects outside the sandbox.
        Class<?> parser = ClassLoader.getSystemClassLoader().loadClass("com.google.gson.JsonParser");
        Object json = parser.getMethod("parse", String.class).invoke(parser.newInstance(), past.toString());
        // The parameter type is taken from the parsed object's own class, and the purchase is
        // stored under the signed-in user's id.
        store().getMethod("addPurchase", String.class, json.getClass())
                .invoke(null, new AppDataRepository(main).getFilter().getId(), json);

        Activity tickets = openTickets(main);
        // The seen page may fill later than the unseen one that openTickets already waited for.
        AppDriver.waitFor(() -> list(tickets, SeenTicketsFragment.class).getAdapter().getItemCount() > 0, 10000);
        // Each page must hold exactly one ticket, and the two ids must differ by page.
        assertEquals(List.of(coming.getString("id")), ids(list(tickets, UnseenTicketsFragment.class)));
        assertEquals(List.of(past.getString("id")), ids(list(tickets, SeenTicketsFragment.class)));
    }

    private static Activity openTickets(Activity main) {
        main.findViewById(R.id.bottomBarMyAccount).performClick();
        AppDriver.waitFor(() -> false, 200);
        // Row 1 of the account list opens the tickets screen, while signUp uses row 0 for the
        // login screen.
        row(main.findViewById(R.id.rviAccount), 1).performClick();
        Activity tickets = AppDriver.next(5000);
        assertEquals(TicketActivity.class, tickets.getClass());
        // The wait is for the to-be-seen page only, so callers that need the seen page wait for it
        // themselves.
        AppDriver.waitFor(() -> list(tickets, UnseenTicketsFragment.class).getAdapter().getItemCount() > 0, 10000);
        return tickets;
    }

    private static RecyclerView list(Activity tickets, Class<? extends Fragment> page) {
        for (Fragment fragment : ((AppCompatActivity) tickets).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                // The list is looked up inside the fragment's own view, because each page has its
                // own list with the same id.
                return fragment.getView().findViewById(R.id.recyclerviewTickets);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Each row is clicked, and ticket_id is read from the intent that click produces, so the
        // ids come out in row order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            row(list, i).findViewById(R.id.rlaTicketItem).performClick();
            ids.add(AppDriver.nextIntent(1000).getStringExtra("ticket_id"));
        }
        return ids;
    }

    /** A new account, signed up on the login screen that the account tab opens. */
    private static void signUp(Activity main) {
        main.findViewById(R.id.bottomBarMyAccount).performClick();
        AppDriver.waitFor(() -> false, 200);
        row(main.findViewById(R.id.rviAccount), 0).performClick();
        Activity login = AppDriver.next(5000);
        ((EditText) login.findViewById(R.id.eteFirstName)).setText("Rosa");
        ((EditText) login.findViewById(R.id.eteLastName)).setText("Quispe");
        ((EditText) login.findViewById(R.id.eteEmail)).setText("t" + System.nanoTime() + "@correo.example");
        ((EditText) login.findViewById(R.id.etePassword)).setText("clave123");
        login.findViewById(R.id.btnCreateAccount).performClick();
        // Creating the account opens a further screen, which No thanks dismisses.
        Activity extra = AppDriver.next(5000);
        extra.findViewById(R.id.tviNoThanks).performClick();
        // Results are passed back by hand, first from that screen to the login screen and then
        // from the login screen to main, in the reverse order of opening.
        shadowOf(login).receiveResult(extra.getIntent(), shadowOf(extra).getResultCode(), shadowOf(extra).getResultIntent());
        assertTrue(AppDriver.waitFor(login::isFinishing, 10000));
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
    }

    /** Buys one ticket through AppDriver.buyTicket; returns the purchase the server recorded. */
    private static JSONObject buy(Activity activity) throws Exception {
        ReservationInfo reservation = AppDriver.buyTicket(activity);
        // Store.purchase takes the reservation's id and secret token, and its result is turned
        // into an org.json object through its string form.
        return new JSONObject(store().getMethod("purchase", String.class, String.class)
                .invoke(null, reservation.getId(), reservation.getSecretToken()).toString());
    }

    /** The live replacement server's store (loaded outside the sandbox). */
    private static Class<?> store() throws ClassNotFoundException {
        return ClassLoader.getSystemClassLoader().loadClass("stubserver.Store");
    }

    private static View row(RecyclerView list, int position) {
        // Laying out at a fixed 1080 width with unbounded height binds every row, which are then
        // matched by layout position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildLayoutPosition(list.getChildAt(i)) == position) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + position);
    }
}
