/*
 * Drives the purchase help menu from start to end. From Go Now it reaches the prices screen of one
 * theater's showtime and taps help; with no session, this sends the user to login. A new account
 * is then created and the activity results are passed back by hand. The contact-info screen must
 * then reject an empty phone before it launches the chat activity. A second help tap from the same
 * prices screen shows the info screen again, which this time starts the chat with no further
 * input.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pe.jalvedex.movil.app.login.activity.LoginActivity;
import pe.jalvedex.movil.pay.activity.ChatInfoUserActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** Help during a purchase signs the user in, asks for the phone with name and e-mail filled in, then opens the chat; next time the chat opens at once. */
    @Test
    public void helpAsksForTheMissingPhoneThenOpensTheChat() {
        // The same prices activity asks for help in both rounds, so the second tap runs after the
        // first round's sign-in and phone entry.
        Activity prices = pricesFromGoNow(AppDriver.launchToMain());
        shadowOf(prices).clickMenuItem(R.id.help);
        Intent login = AppDriver.nextIntent(2000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        String email = signUp(prices, login);

        Activity info = AppDriver.next(5000);
        assertEquals(ChatInfoUserActivity.class, info.getClass());
        assertEquals(email, ((TextView) info.findViewById(R.id.zopim_email)).getText().toString());
        assertEquals("Rosa", ((EditText) info.findViewById(R.id.zopim_name)).getText().toString());
        EditText phone = info.findViewById(R.id.zopim_phone);
        // First send with the phone left empty: the screen must set an error on the field and
        // start nothing.
        info.findViewById(R.id.btn_send).performClick();
        assertNotNull(phone.getError());
        phone.setText("987654321");
        info.findViewById(R.id.btn_send).performClick();
        assertEquals(ZopimChatActivity.class.getName(), AppDriver.nextIntent(2000).getComponent().getClassName());
        // Once the chat is started, the info screen finishes itself.
        assertTrue(info.isFinishing());

        shadowOf(prices).clickMenuItem(R.id.help);
        Activity again = AppDriver.next(2000);
        assertEquals(ChatInfoUserActivity.class, again.getClass());
        assertEquals(ZopimChatActivity.class.getName(), AppDriver.nextIntent(2000).getComponent().getClassName());
    }

    /** Opens Go Now and taps a time at Cinestelar Miraflores: the prices screen, loaded. */
    private static Activity pricesFromGoNow(Activity main) {
        main.findViewById(R.id.bottomBarGoNow).performClick();
        assertTrue(AppDriver.waitFor(() -> {
            RecyclerView shown = main.findViewById(R.id.rviGoNow);
            // The wait ends only when the list has at least one row and the first row has view
            // type 0; a list whose first row is of another type keeps the wait going.
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() > 0
                    && shown.getAdapter().getItemViewType(0) == 0;
        }, 15000));
        RecyclerView list = main.findViewById(R.id.rviGoNow);
        // Measured and laid out by hand at 1080 by 40000 pixels; the tall height makes the
        // RecyclerView create children for many rows, so the loop can reach theaters far down the
        // list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        // Only children that were laid out are searched; if no row shows the wanted theater, the
        // method ends by throwing an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView theater = list.getChildAt(i).findViewById(R.id.tviTheaterGoNow);
            if (theater != null && theater.getText().toString().equals("Cinestelar Miraflores")) {
                list.getChildAt(i).findViewById(R.id.btnHourGoNow).performClick();
                Activity prices = AppDriver.next(2000);
                // Waits until "General" is among the screen's texts, so that the help menu is
                // clicked on a prices screen that has loaded.
                assertTrue(AppDriver.waitFor(() -> AppDriver.texts(prices).contains("General"), 15000));
                return prices;
            }
        }
        throw new AssertionError("no showtime at Cinestelar Miraflores in Go Now");
    }

    /** A new account, made on the login screen the purchase opened; the login's result goes back. */
    private static String signUp(Activity from, Intent loginIntent) {
        // System.nanoTime makes each run's address new, so the sign-up never meets an account left
        // by an earlier run.
        String email = "c" + System.nanoTime() + "@correo.example";
        Activity login = AppDriver.start(loginIntent);
        ((EditText) login.findViewById(R.id.eteFirstName)).setText("Rosa");
        ((EditText) login.findViewById(R.id.eteLastName)).setText("Quispe");
        ((EditText) login.findViewById(R.id.eteEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etePassword)).setText("clave123");
        login.findViewById(R.id.btnCreateAccount).performClick();
        // The screen that follows account creation; tapping "no thanks" sets that activity's
        // result, which is then handed to the login screen by hand through receiveResult.
        Activity extra = AppDriver.next(10000);
        extra.findViewById(R.id.tviNoThanks).performClick();
        shadowOf(login).receiveResult(extra.getIntent(), shadowOf(extra).getResultCode(), shadowOf(extra).getResultIntent());
        assertTrue(AppDriver.waitFor(login::isFinishing, 10000));
        // The login's result code is delivered to the prices activity under the original login
        // intent, with null as the result data.
        shadowOf(from).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        return email;
    }
}
