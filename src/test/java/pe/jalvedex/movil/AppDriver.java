package pe.jalvedex.movil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.AppSettings;
import unnamed.City;
import unnamed.SettingsProvider;

/**
 * Drives the app under Robolectric the way Android does: the launcher activity from the manifest,
 * then each activity the app itself starts, with the main looper running while the replacement
 * servers answer on Volley's threads.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Lets time pass on the main looper until the condition holds, for at most the given time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * What the app stores for a returning user who has picked a city: the opened-before flag and
     * the city, through the app's own settings.
     */
    public static void returningUser(String cityId, String cityName, String countryId) {
        AppSettings settings = SettingsProvider.createDefault().createPreferences(RuntimeEnvironment.getApplication());
        City city = new City();
        city.setId(cityId);
        city.setName(cityName);
        city.setFullName(cityName);
        city.setCountryId(countryId);
        settings.refresh();
        settings.addItem(city);
    }

    /** A returning user in Lima opens the app: the splash leads to the main screen. */
    public static Activity launchToMain() {
        returningUser("1501", "Lima", "PE");
        launch();
        return next(20000);
    }

    /** Starts the activity that the manifest marks as the launcher. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Brings up the activity an intent names, as the system would. */
    public static Activity start(Intent intent) {
        // Frames are drawn only as time passes, as on a device: endless animations (the loading
        // placeholders) would otherwise keep the main looper busy forever.
        ShadowChoreographer.setPaused(true);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app starts within the given time, brought up; null if none. */
    public static Activity next(long millis) {
        Intent intent = nextIntent(millis);
        return intent == null ? null : start(intent);
    }

    /** The next intent the app hands to startActivity within the given time; null if none. */
    public static Intent nextIntent(long millis) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return started[0];
    }

    /** The texts shown on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown inside a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
