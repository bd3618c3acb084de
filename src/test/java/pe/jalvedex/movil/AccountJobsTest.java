/*
 * Robolectric tests for the account tab and the profile screens, driven through AppDriver: each
 * test launches to the main screen, signs in or up, taps rows and menu items, then checks the
 * started intents, the stored settings and the replacement server's state. The server's store is
 * reached only by reflection through server(), and AppSettings is reread from the application's
 * preferences on each settings() call. Rows are read with row(), which lays the list out first,
 * and waiting is done by running the main looper through AppDriver.waitFor. The sign-in and
 * sign-up helpers must finish before the profile helpers are used, since account row 0 opens login
 * when signed out and the profile when signed in.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pe.jalvedex.movil.app.login.activity.LoginActivity;
import pe.jalvedex.movil.app.main.activity.MainActivity;
import pe.jalvedex.movil.app.profile.activity.ContactActivity;
import pe.jalvedex.movil.app.profile.activity.EditProfileActivity;
import pe.jalvedex.movil.app.profile.activity.FavoriteActivity;
import pe.jalvedex.movil.app.profile.activity.NotificationsActivity;
import pe.jalvedex.movil.app.profile.activity.PaymentMethodActivity;
import pe.jalvedex.movil.app.profile.activity.ProfileActivity;
import pe.jalvedex.movil.config.location.CityActivity;
import unnamed.AppDataRepository;
import unnamed.AppSettings;
import unnamed.PrefsTicketStore;
import unnamed.ThemeDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** The signed-out account tab lists its menus, and each item opens its screen. */
    @Test
    public void accountMenuItemsOpenTheirScreens() {
        // Stores a returning user in Lima and follows the splash until the main screen starts.
        Activity main = AppDriver.launchToMain();
        openAccountTab(main);
        RecyclerView account = main.findViewById(R.id.rviAccount), theme = main.findViewById(R.id.rviTheme),
                help = main.findViewById(R.id.rviHelp);
        assertEquals(List.of(main.getString(R.string.txt_account_sign_up_or_in), main.getString(R.string.txt_account_tickets),
                main.getString(R.string.txt_account_favorites)), titles(account));

        // Each entry holds the list, the row position and the expected activity; while signed out
        // both the sign-up row and the tickets row lead to login.
        Object[][] targets = {{account, 0, LoginActivity.class}, {account, 1, LoginActivity.class},
                {account, 2, FavoriteActivity.class}, {theme, 0, CityActivity.class}, {help, 0, ContactActivity.class}};
        for (Object[] target : targets) {
            row((RecyclerView) target[0], (Integer) target[1]).performClick();
            Intent started = AppDriver.nextIntent(1000);
            assertEquals(((Class<?>) target[2]).getName(), started.getComponent().getClassName());
        }
        row(help, 1).performClick();
        // The rate row opens the store page of this very package.
        assertEquals("market://details?id=" + main.getPackageName(), AppDriver.nextIntent(1000).getDataString());
        row(help, 2).performClick();
        // The share row sends text that ends with this package's id.
        assertTrue(AppDriver.nextIntent(1000).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + main.getPackageName()));

        row(theme, 1).performClick();
        // An always-false condition just runs the main looper for about 200 ms, giving the dialog
        // fragment time to be added.
        AppDriver.waitFor(() -> false, 200);
        assertTrue(((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag("theme") instanceof ThemeDialogFragment);
        row(theme, 2).performClick();
        // The last theme row restarts the main screen and finishes the current one.
        assertEquals(MainActivity.class.getName(), AppDriver.nextIntent(1000).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** The profile menu; log out after confirming clears the session and the ticket shortcuts. */
    @Test
    public void logOutAfterConfirmingClearsTheSession() throws Exception {
        Activity main = AppDriver.launchToMain();
        signIn(main, "demo@correo.example", "demo1234");
        ShortcutManager shortcuts = main.getSystemService(ShortcutManager.class);
        // A ticket shortcut and a ticket cache are planted first so the test can see log out
        // remove them.
        shortcuts.setDynamicShortcuts(List.of(new ShortcutInfo.Builder(main, "800001").setShortLabel("Órbita cero")
                .setIntent(new Intent("ticketshortcut")).build()));
        new PrefsTicketStore(main).saveTickets("{\"compras\":[]}");

        Activity profile = openProfile(main);
        RecyclerView menu = profile.findViewById(R.id.rviProfile);
        assertEquals(List.of(profile.getString(R.string.txt_profile_edit), profile.getString(R.string.txt_profile_credit_card),
                profile.getString(R.string.txt_profile_notification), profile.getString(R.string.txt_profile_close)), titles(menu));
        // Row 3 is the close-session item, matching the fourth title checked above.
        row(menu, 3).performClick();
        confirm();

        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // A null profile from getFilter means the stored session is gone.
        assertNull(settings().getFilter());
        assertNull(new PrefsTicketStore(main).getTickets());
        assertTrue(shortcuts.getDynamicShortcuts().isEmpty());
        // Hands the profile's result to main, so main rebuilds its account tab as signed out.
        shadowOf(main).receiveResult(profile.getIntent(), Activity.RESULT_OK, null);
        AppDriver.waitFor(() -> false, 200);
        assertEquals(main.getString(R.string.txt_account_sign_up_or_in), titles(main.findViewById(R.id.rviAccount)).get(0));
    }

    /** The new names are saved on the server, then locally. */
    @Test
    public void newNamesAreSavedOnTheServerThenLocally() throws Exception {
        Activity main = AppDriver.launchToMain();
        // A freshly signed-up account, so the server's names start as Rosa Quispe.
        String email = signUp(main);
        Activity edit = openProfileItem(main, 0);
        assertEquals(EditProfileActivity.class, edit.getClass());
        assertTrue(AppDriver.texts(edit).contains(email));
        ((EditText) edit.findViewById(R.id.eteFirstName)).setText("María José");
        ((EditText) edit.findViewById(R.id.eteLastName)).setText("Paredes");
        shadowOf(edit).clickMenuItem(R.id.action_listo);

        // Up to ten seconds, because the update reaches the replacement server on other threads
        // before the screen closes.
        assertTrue(AppDriver.waitFor(edit::isFinishing, 10000));
        assertEquals(edit.getString(R.string.msg_update), ShadowToast.getTextOfLatestToast());
        // The account comes from a class in another loader, so its fields are read by name through
        // reflection instead of a cast.
        Object account = server("byEmail", email);
        assertEquals("María José", account.getClass().getField("firstName").get(account));
        assertEquals("Paredes", account.getClass().getField("lastName").get(account));
        assertEquals("María José", settings().getFilter().getFirstName());
        assertEquals("Paredes", settings().getFilter().getLastName());
    }

    /** Saved cards come from the server, one is deleted after confirming, the preferred method and card are stored. */
    @Test
    public void savedCardsAreListedDeletedAndPreferred() throws Exception {
        Activity main = AppDriver.launchToMain();
        String email = signUp(main);
        String userId = settings().getFilter().getId();
        // Two cards are added on the server before the screen opens, so it must fetch them.
        String visa = cardId(server("addCard", userId, "4111111111111111", "12", "2030"));
        String master = cardId(server("addCard", userId, "5555555555554444", "06", "2031"));

        Activity payment = openProfileItem(main, 1);
        assertEquals(PaymentMethodActivity.class, payment.getClass());
        LinearLayout cards = payment.findViewById(R.id.llaCardsSave);
        assertTrue(AppDriver.waitFor(() -> cards.getChildCount() == 2 && cards.getChildAt(0).getTag() != null, 10000));
        // Only the last four digits are kept: 4111111111111111 is shown as ****-****-****-1111.
        assertEquals("****-****-****-1111", ((TextView) cards.getChildAt(0).findViewById(R.id.tviCreditCard)).getText().toString());
        assertEquals("****-****-****-4444", ((TextView) cards.getChildAt(1).findViewById(R.id.tviCreditCard)).getText().toString());

        // Deletes the first, Visa row; after confirming only the Mastercard's id may remain on the
        // server.
        cards.getChildAt(0).findViewById(R.id.iviDelete).performClick();
        confirm();
        assertTrue(AppDriver.waitFor(() -> cards.getChildCount() == 1, 10000));
        assertEquals(List.of(master), serverCardIds(userId));

        // Tapping the remaining card picks it, and rlaYourCC picks saved cards as the method;
        // Listo stores both.
        cards.getChildAt(0).performClick();
        payment.findViewById(R.id.rlaYourCC).performClick();
        shadowOf(payment).clickMenuItem(R.id.action_listo);
        assertTrue(payment.isFinishing());
        assertEquals(payment.getString(R.string.key_mycards), settings().getPaymentDefault());
        assertEquals(master, settings().getSavedCard());
    }

    /** The push toggles are saved locally and on the server. */
    @Test
    public void pushTogglesAreSavedLocallyAndOnTheServer() throws Exception {
        Activity main = AppDriver.launchToMain();
        signUp(main);
        Activity notifications = openProfileItem(main, 2);
        assertEquals(NotificationsActivity.class, notifications.getClass());
        RecyclerView list = notifications.findViewById(R.id.rviNotification);
        // Row 0 is the personal-push switch, which this click turns off while the other toggles
        // keep their state.
        row(list, 0).findViewById(R.id.swtNotification).performClick();
        shadowOf(notifications).clickMenuItem(R.id.action_listo);

        assertTrue(notifications.isFinishing());
        assertEquals(false, settings().hasValue("push_personal"));
        assertEquals(true, settings().hasValue("push_marketing"));
        // The returned map is polled until it has three entries, because the update is sent after
        // the screen has already finished.
        Map<?, ?> push = (Map<?, ?>) server("push", settings().getFilter().getId());
        assertTrue(AppDriver.waitFor(() -> push.size() == 3, 10000));
        assertEquals(Map.of("personal", false, "critical", true, "marketing", true), push);
    }

    /** Answers yes on the app's confirmation dialog once its buttons are set up. */
    private static void confirm() {
        // The short wait lets the dialog finish being shown before its button is looked up.
        AppDriver.waitFor(() -> false, 100);
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so an older dialog still on record is not clicked; only a showing
        // support AlertDialog counts.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                ((AlertDialog) shown.get(i)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                return;
            }
        }
        throw new AssertionError("no confirmation dialog");
    }

    private static AppSettings settings() {
        // A new repository each call reads whatever is stored now, never a cached copy.
        return new AppDataRepository(org.robolectric.RuntimeEnvironment.getApplication());
    }

    private static void openAccountTab(Activity main) {
        main.findViewById(R.id.bottomBarMyAccount).performClick();
        // Lets the tab switch take effect before its lists are read.
        AppDriver.waitFor(() -> false, 200);
    }

    private static Activity openProfile(Activity main) {
        openAccountTab(main);
        // Row 0 opens the profile only once signed in; while signed out the same row opens login.
        row(main.findViewById(R.id.rviAccount), 0).performClick();
        Activity profile = AppDriver.next(5000);
        assertEquals(ProfileActivity.class, profile.getClass());
        return profile;
    }

    private static Activity openProfileItem(Activity main, int position) {
        Activity profile = openProfile(main);
        row(profile.findViewById(R.id.rviProfile), position).performClick();
        // Positions follow the profile menu: 0 edit, 1 payment methods, 2 notifications, 3 close
        // session.
        return AppDriver.next(5000);
    }

    /** Signs in on the login screen that the account tab opens. */
    private static void signIn(Activity main, String email, String password) {
        Activity login = openLogin(main);
        // Switches the form from sign-up to log-in; the same button then submits either form.
        login.findViewById(R.id.tviLogIn).performClick();
        ((EditText) login.findViewById(R.id.eteEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etePassword)).setText(password);
        login.findViewById(R.id.btnCreateAccount).performClick();
        assertTrue(AppDriver.waitFor(login::isFinishing, 10000));
        // The login result is passed back to main by hand so main updates its account tab.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
    }

    /** Signs up a new account on the login screen that the account tab opens; returns its email. */
    private static String signUp(Activity main) {
        // nanoTime gives each call a new email, so every sign-up creates a separate server
        // account.
        String email = "c" + System.nanoTime() + "@correo.example";
        Activity login = openLogin(main);
        ((EditText) login.findViewById(R.id.eteFirstName)).setText("Rosa");
        ((EditText) login.findViewById(R.id.eteLastName)).setText("Quispe");
        ((EditText) login.findViewById(R.id.eteEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etePassword)).setText("clave123");
        login.findViewById(R.id.btnCreateAccount).performClick();
        // Sign-up opens an extra screen, dismissed with no thanks; its result and result intent
        // are passed back to login before login can finish.
        Activity extra = AppDriver.next(5000);
        extra.findViewById(R.id.tviNoThanks).performClick();
        shadowOf(login).receiveResult(extra.getIntent(), shadowOf(extra).getResultCode(), shadowOf(extra).getResultIntent());
        assertTrue(AppDriver.waitFor(login::isFinishing, 10000));
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        return email;
    }

    private static Activity openLogin(Activity main) {
        openAccountTab(main);
        row(main.findViewById(R.id.rviAccount), 0).performClick();
        Activity login = AppDriver.next(5000);
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    /** Calls a static method of the live replacement server's store (loaded outside the sandbox). */
    private static Object server(String method, String... args) throws Exception {
        // Every argument is a String, so getMethod needs that many String parameter types; addCard
        // with four strings looks up addCard(String, String, String, String).
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        // The system class loader is used so the name resolves outside Robolectric's sandbox
        // loader; a null receiver makes it a static call.
        return ClassLoader.getSystemClassLoader().loadClass("stubserver.Store").getMethod(method, types).invoke(null, (Object[]) args);
    }

    private static String cardId(Object card) throws Exception {
        // The card object's toString is JSON text carrying its id.
        return new org.json.JSONObject(card.toString()).getString("id");
    }

    private static List<String> serverCardIds(String userId) throws Exception {
        List<String> ids = new ArrayList<>();
        for (Object card : (List<?>) server("cards", userId)) {
            ids.add(cardId(card));
        }
        return ids;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // The adapter's count includes rows that are not on screen; row() lays the list out so
        // each of them is bound.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.tviTitle)).getText().toString());
        }
        return titles;
    }

    private static View row(RecyclerView list, int position) {
        // The exact 1080 width with an unspecified height lets the list lay out every row instead
        // of only those that fit a screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children are matched by layout position, since a child's index need not equal its
            // adapter position.
            if (list.getChildLayoutPosition(list.getChildAt(i)) == position) {
                return list.getChildAt(i);
            }
        }
        // A position the adapter never bound fails the test here.
        throw new AssertionError("no row " + position);
    }
}
