/*
 * Drives the login screen end to end under Robolectric and checks both what the screen does and
 * what the separately loaded server store then holds. openLogin reaches the screen from the main
 * screen's account tab. Robolectric does not pass activity results on by itself, so they are
 * handed back with receiveResult: first from the extra-info screen to login, then from login to
 * main. Server state is read by reflection through server, staticField and field.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import pe.jalvedex.movil.app.accountextrainfo.activity.AccountExtraInfoActivity;
import pe.jalvedex.movil.app.login.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** Sign-up with names, terms and extra info creates the account on the server; the user returns signed in. */
    @Test
    public void signUpCreatesTheAccountAndReturnsSignedIn() throws Exception {
        Activity main = AppDriver.launchToMain();
        Activity login = openLogin(main);
        // The nanoTime suffix gives each run a new address, so repeated runs against the same
        // store do not reuse an account.
        String email = "alta" + System.nanoTime() + "@correo.example";
        ((EditText) login.findViewById(R.id.eteFirstName)).setText("Luis");
        ((EditText) login.findViewById(R.id.eteLastName)).setText("Rojas");
        ((EditText) login.findViewById(R.id.eteEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etePassword)).setText("secreto1");
        login.findViewById(R.id.btnCreateAccount).performClick();

        Activity extra = AppDriver.next(5000);
        assertEquals(AccountExtraInfoActivity.class, extra.getClass());
        extra.findViewById(R.id.rlaMale).performClick();
        extra.findViewById(R.id.llaNo).performClick();
        extra.findViewById(R.id.btnSave).performClick();
        // The extra-info screen's result is forwarded to login by hand. Login is expected to
        // finish with RESULT_OK only after that.
        shadowOf(login).receiveResult(extra.getIntent(), shadowOf(extra).getResultCode(), shadowOf(extra).getResultIntent());
        assertTrue(AppDriver.waitFor(login::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // byEmail looks the new account up on the server. field fails the test first if it
        // returned null.
        Object account = server("byEmail", email);
        assertEquals("Luis", field(account, "firstName"));
        assertEquals("Rojas", field(account, "lastName"));
        assertEquals("M", field(account, "gender"));
        assertEquals("PE", field(account, "countryCode"));

        // The same hand-off goes from login back to main. A condition that never holds only lets
        // 200 ms pass before the list is laid out.
        shadowOf(main).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        AppDriver.waitFor(() -> false, 200);
        // Without measure and layout the RecyclerView has no child rows, so their texts would not
        // be found.
        layout(main.findViewById(R.id.rviAccount));
        assertTrue(AppDriver.texts(main).containsAll(java.util.List.of("Luis Rojas", email, main.getString(R.string.txt_account_profile))));
    }

    /** A malformed email or a short password is refused; sign-up also needs both names and the terms. */
    @Test
    public void loginFieldsAreChecked() {
        Activity login = openLogin(AppDriver.launchToMain());
        EditText email = login.findViewById(R.id.eteEmail), password = login.findViewById(R.id.etePassword);
        EditText first = login.findViewById(R.id.eteFirstName), last = login.findViewById(R.id.eteLastName);

        // Both values are expected to be refused and both names are empty, so one submit is
        // expected to set all four field errors.
        email.setText("ana@correo");
        password.setText("12345");
        login.findViewById(R.id.btnCreateAccount).performClick();
        assertEquals(login.getString(R.string.error_email), String.valueOf(email.getError()));
        assertEquals(login.getString(R.string.error_password), String.valueOf(password.getError()));
        assertEquals(login.getString(R.string.error_name), String.valueOf(first.getError()));
        assertEquals(login.getString(R.string.error_last_name), String.valueOf(last.getError()));

        // After one toggle of the terms box, the same submit is expected to end in the terms
        // toast.
        login.findViewById(R.id.cbxTermsConditions).performClick();
        login.findViewById(R.id.btnCreateAccount).performClick();
        assertEquals(login.getString(R.string.error_register_terms_conditions), ShadowToast.getTextOfLatestToast());

        // This toggles the box back and switches the form to sign-in, where only email and
        // password are checked. Errors are cleared by hand so the null check below shows that the
        // new email passed.
        login.findViewById(R.id.cbxTermsConditions).performClick();
        login.findViewById(R.id.tviLogIn).performClick();
        email.setError(null);
        password.setError(null);
        email.setText("demo@correo.example");
        // This is five characters again, so the password is still refused while the email is
        // accepted.
        password.setText("demo1");
        login.findViewById(R.id.btnCreateAccount).performClick();
        assertNull(email.getError());
        assertEquals(login.getString(R.string.error_password), String.valueOf(password.getError()));

        // No intent within 500 ms and login still open show that nothing was submitted.
        assertNull(AppDriver.nextIntent(500));
        assertFalse(login.isFinishing());
    }

    /** An email address sends the recovery request, and the message shows. */
    @Test
    public void forgottenPasswordSendsTheRequest() throws Exception {
        Activity login = openLogin(AppDriver.launchToMain());
        login.findViewById(R.id.tviLogIn).performClick();
        login.findViewById(R.id.tviForgetPassword).performClick();
        // Several dialogs may be recorded, so the recovery dialog is picked as the one holding its
        // email field. get() fails the test if none does.
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown.findViewById(R.id.eteEmailForgotPass) != null).findFirst().get();
        String email = "olvido" + System.nanoTime() + "@correo.example";
        // The account is created first so that the request targets a known address.
        server("create", email);
        ((EditText) dialog.findViewById(R.id.eteEmailForgotPass)).setText(email);
        dialog.findViewById(R.id.btnAccept).performClick();
        assertFalse(dialog.isShowing());

        String message = login.getString(R.string.msg_recovery_password);
        assertTrue(AppDriver.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(((Set<?>) staticField("RESETS")).contains(email));
    }

    /**
     * Opens the account tab, lets it settle, lays out the account list and taps its first row.
     * LoginActivity must start within 5 s.
     */
    private static Activity openLogin(Activity main) {
        main.findViewById(R.id.bottomBarMyAccount).performClick();
        AppDriver.waitFor(() -> false, 200);
        RecyclerView menu = main.findViewById(R.id.rviAccount);
        layout(menu);
        menu.getChildAt(0).performClick();
        Activity login = AppDriver.next(5000);
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    private static void layout(RecyclerView list) {
        // The list is exactly 1080 px wide and unbounded in height, so every row gets measured and
        // laid out as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** Calls a static method of the live replacement server's store (loaded outside the sandbox). */
    private static Object server(String method, String arg) throws Exception {
        // The system class loader reaches the Store class the running server uses rather than a
        // copy inside the sandbox. The method must be public, static and take one String.
        return ClassLoader.getSystemClassLoader().loadClass("stubserver.Store").getMethod(method, String.class).invoke(null, arg);
    }

    private static Object staticField(String name) throws Exception {
        // getDeclaredField with setAccessible reads the field even if it is not public. get(null)
        // works because the field is static.
        java.lang.reflect.Field field = ClassLoader.getSystemClassLoader().loadClass("stubserver.Store").getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static Object field(Object account, String name) throws Exception {
        assertNotNull(account);
        // getField finds only public fields.
        return account.getClass().getField(name).get(account);
    }
}
