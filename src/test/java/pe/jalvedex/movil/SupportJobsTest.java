/*
 * Drives the help screens of the running app under Robolectric: from the account tab to the
 * contact list, then into either the phone list or the comment form. Each test reaches its screen
 * by clicking through the UI with openContact and openCommentForm, which open the tabs and rows in
 * the order the app needs. RecyclerView rows are found by forcing a layout with row, and text
 * views by a walk of the window's view tree. The feedback tests read what the form sent from the
 * static FEEDBACK list of stubserver.Store, read by reflection through the system class loader.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pe.jalvedex.movil.app.profile.activity.ByPhoneActivity;
import pe.jalvedex.movil.app.profile.activity.ContactActivity;
import pe.jalvedex.movil.app.profile.activity.SendCommentActivity;

@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

    /** Contact and help, by phone: choosing Peru lists its numbers, and one opens the dialer. */
    @Test
    public void aCountryListsItsNumbersAndOneOpensTheDialer() {
        Activity contact = openContact();
        // Row 1 of the contact list opens the phone screen, while openCommentForm uses row 0 for
        // the comment form.
        row(contact.findViewById(R.id.rviContact), 1).performClick();
        Activity byPhone = AppDriver.next(5000);
        assertEquals(ByPhoneActivity.class, byPhone.getClass());
        String peru = byPhone.getString(R.string.txt_phone_peru_1);
        String colombia = byPhone.getString(R.string.txt_phone_colombia_1);
        // No Peru number is on screen before a country is chosen, so the later check proves that
        // the tap revealed it.
        assertFalse(AppDriver.texts(byPhone).contains(peru));

        // tap climbs to a clickable ancestor, because the country label itself need not carry the
        // listener.
        tap(text(byPhone, byPhone.getString(R.string.txt_country_peru)));
        List<String> shown = AppDriver.texts(byPhone);
        assertTrue(shown.contains(peru));
        assertFalse(shown.contains(colombia));

        tap(text(byPhone, peru));
        // The dial intent is only captured, not resolved: the test checks its action and that its
        // data is the shown number after a tel: scheme.
        Intent dial = AppDriver.nextIntent(2000);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + peru, dial.getDataString());
    }

    /** The chosen topic, email, phone and comment reach the server, and the thanks shows. */
    @Test
    public void feedbackReachesTheServerAndTheThanksShows() throws Exception {
        Activity form = openCommentForm();
        LinearLayout topics = form.findViewById(R.id.llaOptions);
        // Five topic rows are expected. The second one is picked, and its label is kept so it can
        // be compared with what the server receives.
        assertEquals(5, topics.getChildCount());
        String topic = ((TextView) topics.getChildAt(1).findViewById(R.id.tviOption)).getText().toString();
        topics.getChildAt(1).findViewById(R.id.llaOption).performClick();
        // System.nanoTime makes the address differ on each run, so the newest stored feedback can
        // be matched to this test.
        String email = "fb" + System.nanoTime() + "@correo.example";
        ((EditText) form.findViewById(R.id.eteEmail)).setText(email);
        ((EditText) form.findViewById(R.id.etePhone)).setText("987654321");
        ((EditText) form.findViewById(R.id.eteCommment)).setText("Las funciones no cargan");
        form.findViewById(R.id.btnSend).performClick();

        // The thanks toast is checked right after the click, before the wait for the activity to
        // finish.
        assertEquals(form.getString(R.string.msg_thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.waitFor(form::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(form).getResultCode());
        Map<?, ?> sent = lastFeedback();
        assertEquals(email, sent.get("email"));
        assertEquals("987654321", sent.get("phone"));
        assertEquals("Las funciones no cargan", sent.get("coments"));
        // The sent options value is trimmed before comparison, so whitespace around the single
        // chosen topic does not fail the test.
        assertEquals(topic, String.valueOf(sent.get("options")).trim());
    }

    /** An empty or malformed email is refused before anything is sent. */
    @Test
    public void feedbackNeedsAValidEmail() throws Exception {
        Activity form = openCommentForm();
        // Counting the stored feedback first lets the final check prove that neither refused click
        // sent anything.
        int before = feedback().size();
        ((EditText) form.findViewById(R.id.eteCommment)).setText("Hola");
        // Two refused inputs are tried: an empty string, and an address that ends right after the
        // domain name.
        for (String email : new String[]{"", "ana@correo"}) {
            // Resetting the toasts each round makes the check below see this round's message and
            // not the previous one.
            ShadowToast.reset();
            ((EditText) form.findViewById(R.id.eteEmail)).setText(email);
            form.findViewById(R.id.btnSend).performClick();
            assertEquals(form.getString(R.string.error_email), ShadowToast.getTextOfLatestToast());
        }
        // The form stays open after every refused send.
        assertFalse(form.isFinishing());
        assertEquals(before, feedback().size());
    }

    private static Activity openContact() {
        Activity main = AppDriver.launchToMain();
        main.findViewById(R.id.bottomBarMyAccount).performClick();
        // waitFor with a condition that is never true serves only as a pause of up to 200 before
        // the help list is read.
        AppDriver.waitFor(() -> false, 200);
        row(main.findViewById(R.id.rviHelp), 0).performClick();
        Activity contact = AppDriver.next(5000);
        assertEquals(ContactActivity.class, contact.getClass());
        return contact;
    }

    private static Activity openCommentForm() {
        Activity contact = openContact();
        row(contact.findViewById(R.id.rviContact), 0).performClick();
        Activity form = AppDriver.next(5000);
        assertEquals(SendCommentActivity.class, form.getClass());
        return form;
    }

    /** The replacement server's stored feedback (the live server, loaded outside the sandbox). */
    private static List<?> feedback() throws Exception {
        // The store is loaded by name from the system class loader, outside the Robolectric
        // sandbox's own loader, and its field is reached through reflection.
        Field field = ClassLoader.getSystemClassLoader().loadClass("stubserver.Store").getDeclaredField("FEEDBACK");
        field.setAccessible(true);
        // The target is null because FEEDBACK is a static field.
        return (List<?>) field.get(null);
    }

    private static Map<?, ?> lastFeedback() throws Exception {
        List<?> all = feedback();
        // The last entry is the newest one. The call throws if nothing has been stored yet.
        return (Map<?, ?>) all.get(all.size() - 1);
    }

    private static View row(RecyclerView list, int position) {
        // Measuring with an exact width of 1080 and an unbounded height, then laying out, makes
        // the RecyclerView bind its rows even though it is never drawn.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children are matched by adapter layout position, not by child index, because the two
            // need not agree in a laid-out RecyclerView.
            if (list.getChildLayoutPosition(list.getChildAt(i)) == position) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + position);
    }

    private static TextView text(Activity activity, String text) {
        TextView found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            // The error message lists every text on screen, to show what was there instead.
            throw new AssertionError("no text " + text + " in " + AppDriver.texts(activity));
        }
        return found;
    }

    private static TextView find(View view, String text) {
        // Depth-first search: the first exact full-text match in tree order wins, so a duplicated
        // text returns its earliest view.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest of its parents that listens to clicks. */
    private static void tap(View view) {
        // Precondition: some ancestor listens to clicks. Labels inside clickable rows are climbed
        // past until that ancestor is reached.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
