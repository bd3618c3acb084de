/*
 * Checks the main screen's rate prompt, the account tab's help and theme menus, and what each
 * action starts. firstLaunchDaysAgo seeds the stored settings before launchToMain, so the prompt's
 * timing depends on what that launch reads. menuItem opens the account tab and finds a row by its
 * visible text. Dialogs and started intents are read back from Robolectric's shadows and
 * AppDriver.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pe.jalvedex.movil.app.main.activity.MainActivity;
import pe.jalvedex.movil.app.profile.activity.SendCommentActivity;
import unnamed.AppSettings;
import unnamed.SettingsProvider;

@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest {

    /**
     * Every rate action is expected to open this store page, compared with the data of the started
     * intent.
     */
    private static final Uri STORE = Uri.parse("market://details?id=pe.jalvedex.movil");

    /** After 3 days and 7 launches the rate prompt's "yes" then "rate" opens the store, as does "Rate us" on the account tab. */
    @Test
    public void ratePromptAndMenuItemOpenTheStore() {
        // Four days back and six launches stored make this launch the seventh, so the prompt is
        // expected at once.
        firstLaunchDaysAgo(4, 6);
        Activity main = AppDriver.launchToMain();
        AlertDialog prompt = shownDialog();
        assertEquals("¿Te gusta Jalvedex Cines?", message(prompt));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog options = shownDialog();
        // The first dialog's positive button opens a second dialog, whose positive button goes to
        // the store.
        assertEquals("Calificar Jalvedex Cines", options.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(STORE, AppDriver.nextIntent(2000).getData());

        menuItem(main, R.id.rviHelp, "Califícanos").performClick();
        assertEquals(STORE, AppDriver.nextIntent(2000).getData());
    }

    /** The rate prompt waits for the seventh launch; "no" opens the feedback screen and it is not asked again. */
    @Test
    public void ratePromptWaitsForTheSeventhLaunchAndNoLeadsToFeedback() {
        // With five launches stored, this launch is the sixth and shows no dialog. Returning to
        // main is expected to bring the prompt up.
        firstLaunchDaysAgo(4, 5);
        Activity main = AppDriver.launchToMain();
        assertNull(ShadowDialog.getLatestDialog());
        AppDriver.returnTo(main);
        AlertDialog prompt = shownDialog();
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(SendCommentActivity.class.getName(), AppDriver.nextIntent(2000).getComponent().getClassName());

        // Clearing the recorded dialogs means getLatestDialog only sees a dialog shown after this
        // point. None may appear within 1 s after a "no".
        ShadowDialog.reset();
        AppDriver.returnTo(main);
        assertFalse(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null, 1000));
    }

    /** "Invite my friends" on the account tab shares the invite text with the store link. */
    @Test
    public void inviteSharesTheStoreLink() {
        Activity main = AppDriver.launchToMain();
        menuItem(main, R.id.rviHelp, "Invitar a mis amigos").performClick();
        Intent share = AppDriver.nextIntent(2000);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("¡Compra tus entradas de cine desde el celular con Jalvedex Cines! Descárgala aquí: "
                + "https://play.google.com/store/apps/details?id=pe.jalvedex.movil", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The day theme restarts the main screen in day mode on the account tab; the home-layout item restarts it without home. */
    @Test
    public void themeAndHomeLayoutRestartTheMainScreen() {
        Activity main = AppDriver.launchToMain();
        // The app starts in night mode. The day choice must finish this activity and start a new
        // MainActivity in day mode on the account tab.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightMode(main));
        menuItem(main, R.id.rviTheme, "Tema").performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rlaDay) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.rlaDay).performClick();
        assertTrue(main.isFinishing());
        Activity day = AppDriver.next(5000);
        assertEquals(MainActivity.class, day.getClass());
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightMode(day));
        assertEquals("Mi cuenta", title(day));

        menuItem(day, R.id.rviTheme, "Pantalla de inicio").performClick();
        assertTrue(day.isFinishing());
        Activity classic = AppDriver.next(5000);
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightMode(classic));
        // findItem returns null when the bottom bar has no home item, which marks the layout
        // without home.
        assertNull(((BottomNavigationView) classic.findViewById(R.id.bnvHome)).getMenu().findItem(R.id.bottomBarHome));
        assertEquals("Cartelera", title(classic));
    }

    /** What the app stores of its first launch: the day it happened and the launches counted since. */
    private static void firstLaunchDaysAgo(int days, long launches) {
        AppSettings settings = SettingsProvider.createDefault().createPreferences(RuntimeEnvironment.getApplication());
        // 24L makes the product a long. Four days is 345,600,000 ms, which would fit in an int,
        // but 25 days or more would overflow int arithmetic. The past timestamp is stored through
        // setRetryCount and the launch count through setSyncTime.
        settings.setRetryCount(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000);
        settings.setSyncTime(launches);
    }

    private static AlertDialog shownDialog() {
        // Waits up to 5 s for the latest dialog to be a showing AlertDialog, so a dialog of
        // another type or one no longer showing is not returned.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the AlertDialog's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The account tab's menu item with this label, in one of its three lists. */
    private static View menuItem(Activity main, int list, String label) {
        // Selecting the account tab first puts its lists on screen. Rows exist only once the
        // adapter has items and the list is measured and laid out.
        main.findViewById(R.id.bottomBarMyAccount).performClick();
        RecyclerView menu = main.findViewById(list);
        assertTrue(AppDriver.waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0, 5000));
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        menu.layout(0, 0, 1080, menu.getMeasuredHeight());
        for (int i = 0; i < menu.getChildCount(); i++) {
            // contains compares whole strings, so the label must equal the full text of one
            // TextView in the row.
            if (texts(menu.getChildAt(i)).contains(label)) {
                return menu.getChildAt(i);
            }
        }
        // Failing here names the missing label instead of failing later on a null view.
        throw new AssertionError("no menu item " + label);
    }

    /**
     * Collects the text of every TextView under view in depth-first order. For a view that is not
     * a ViewGroup, the loop stops on its first check.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static int nightMode(Activity activity) {
        // The mask keeps only the night bits of uiMode, so the result is UI_MODE_NIGHT_YES or
        // UI_MODE_NIGHT_NO without the type bits.
        return activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    private static String title(Activity main) {
        // tviPageTitle tells which tab the main screen opened on.
        return ((TextView) main.findViewById(R.id.tviPageTitle)).getText().toString();
    }
}
