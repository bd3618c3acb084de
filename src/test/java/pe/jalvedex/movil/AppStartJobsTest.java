package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import pe.jalvedex.movil.app.main.activity.MainActivity;
import pe.jalvedex.movil.app.onboarding.activity.OnBoardingActivity;
import pe.jalvedex.movil.app.profile.activity.TicketDetailActivity;
import unnamed.AppSettings;
import unnamed.City;
import unnamed.ReservationInfo;
import unnamed.SettingsProvider;
import unnamed.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class AppStartJobsTest {

    /** Each start runs all of onCreate: a signed-out user's launch count restarts (a signed-in user's stays), the theme stays, the headers are built. */
    @Test
    public void startUpRunsEveryStepAndBuildsTheHeaders() {
        FandangoApp app = (FandangoApp) RuntimeEnvironment.getApplication();
        AppSettings settings = SettingsProvider.createDefault().createPreferences(app);
        settings.setSyncTime(6);    // six launches counted for the rate prompt
        settings.setLaunchCount(2); // the automatic theme, chosen on the account tab
        app.onCreate();             // the process starts again over what is stored
        assertEquals(0, settings.getExpiry());
        assertEquals(2, settings.getRetries());

        AppDriver.launchToMain();
        Map<String, String> headers = app.buildRequestInfo().buildHeaders();
        assertTrue(headers.get("app-version"), headers.get("app-version").contains(" - Android - "));
        assertTrue(headers.get("app-version"), headers.get("app-version").endsWith(" - 1.0"));
        assertEquals("1", headers.get("Fingerprint"));
        String credentials = System.getenv("STUB_AUTH_USER") + ":" + System.getenv("STUB_AUTH_PASSWORD");
        assertEquals("Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                headers.get("Authorization"));

        UserProfile user = new UserProfile();
        user.setId("9001");
        user.setAccessToken("token");
        settings.addSubscription(user);
        settings.setSyncTime(6);
        app.onCreate();
        assertEquals(6, settings.getExpiry());
    }

    /** The splash turns a signed-in user's active ticket into a launcher shortcut to it, then goes on to the main screen. */
    @Test
    public void splashPublishesActiveTicketsAsShortcuts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An account on the replacement server (it runs outside the sandbox), signed in here before.
        Class<?> store = ClassLoader.getSystemClassLoader().loadClass("stubserver.Store");
        Object account = store.getMethod("create", String.class).invoke(null, "t" + System.nanoTime() + "@correo.example");
        account.getClass().getField("firstName").set(account, "Rosa");
        account.getClass().getField("lastName").set(account, "Quispe");
        UserProfile user = new UserProfile();
        user.setId((String) account.getClass().getField("id").get(account));
        user.setAccessToken((String) store.getMethod("login", account.getClass()).invoke(null, account));
        SettingsProvider.createDefault().createPreferences(app).addSubscription(user);
        ReservationInfo ticket = AppDriver.buyTicket(AppDriver.launchToMain());

        AppDriver.launch();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertTrue(AppDriver.waitFor(() -> !shortcuts.getDynamicShortcuts().isEmpty(), 20000));
        ShortcutInfo shortcut = shortcuts.getDynamicShortcuts().get(0);
        assertEquals(ticket.getReserveCineInfo().getMovieInfo().getName(), shortcut.getShortLabel().toString());
        Intent intent = shortcut.getIntent();
        assertEquals(TicketDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ticket.getId(), intent.getStringExtra("ticket_id"));
        assertEquals(ticket.getSecretToken(), intent.getStringExtra("secret_token"));
        assertTrue(intent.getBooleanExtra("is_active", false));
        assertEquals(MainActivity.class.getName(), AppDriver.nextIntent(5000).getComponent().getClassName());
    }

    /** A forced version above the app's stops the splash on a dialog that back does not close; its button opens the store. */
    @Test
    public void forcedUpdateStopsTheSplash() throws Exception {
        AppDriver.returningUser("1501", "Lima", "PE");
        storeRemoteConfig("2");
        AppDriver.launch();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null, 20000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Esta versión ya no es compatible. Actualiza la aplicación para continuar.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertNull(AppDriver.nextIntent(1000));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.parse("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName()),
                AppDriver.nextIntent(1000).getData());
    }

    /** A forced version equal to the app's lets the splash go on; one above it, arriving later, stops the main screen on resume. */
    @Test
    public void forcedUpdateComparesTheVersions() throws Exception {
        AppDriver.returningUser("1501", "Lima", "PE");
        storeRemoteConfig("1");
        Activity main = AppDriver.launchToMain();
        assertEquals(MainActivity.class, main.getClass());
        assertNull(ShadowDialog.getLatestDialog());

        storeRemoteConfig("2");
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "resume"));
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Esta versión ya no es compatible. Actualiza la aplicación para continuar.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    /** Only an app opened before with a named city saved goes to the main screen; otherwise the splash leads to onboarding. */
    @Test
    public void splashNeedsAnOpenedAppAndANamedCity() {
        Context app = RuntimeEnvironment.getApplication();
        AppSettings settings = SettingsProvider.createDefault().createPreferences(app);
        City lima = new City();
        lima.setId("1501");
        lima.setName("Lima");
        lima.setCountryId("PE");
        settings.addItem(lima);
        AppDriver.launch();
        assertEquals(OnBoardingActivity.class.getName(), AppDriver.nextIntent(20000).getComponent().getClassName());

        AppDriver.launch();
        assertEquals(MainActivity.class.getName(), AppDriver.nextIntent(20000).getComponent().getClassName());

        City unnamedCity = new City();
        unnamedCity.setId("1501");
        settings.addItem(unnamedCity);
        AppDriver.launch();
        assertEquals(OnBoardingActivity.class.getName(), AppDriver.nextIntent(20000).getComponent().getClassName());
    }

    /** Stores the server's remote config, as the app keeps it after a fetch, with this forced version. */
    private static void storeRemoteConfig(String forcedVersion) throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(
                Paths.get(System.getProperty("stub.data"), "settings.json")), StandardCharsets.UTF_8));
        config.getJSONObject("android").getJSONObject("app_update_data").getJSONObject("forced").put("version", forcedVersion);
        SettingsProvider.createDefault().createConfig(RuntimeEnvironment.getApplication())
                .saveConfig(config.toString(), System.currentTimeMillis() / 1000);
    }
}
