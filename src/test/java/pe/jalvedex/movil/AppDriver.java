package pe.jalvedex.movil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.ApiError;
import unnamed.ApiService;
import unnamed.AppDataRepository;
import unnamed.AppSettings;
import unnamed.City;
import unnamed.PayV1Controller;
import unnamed.Reservation2;
import unnamed.ReservationInfo;
import unnamed.ServiceLocator;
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

    /**
     * Buys one general ticket for the last day's first showtime at Cines Caribe El Poblado (free
     * seating) through the app's ticketing client, paying by card; returns its reservation.
     */
    public static ReservationInfo buyTicket(Activity activity) throws Exception {
        ApiService api = ServiceLocator.provideRequestCreator(activity);
        JSONObject[] times = new JSONObject[1];
        api.getWithFilters("2203", "", "", "", "", into(times));
        waitFor(() -> times[0] != null, 10000);
        JSONArray dates = times[0].getJSONArray("dates");
        String lastDate = dates.getString(dates.length() - 1);
        times[0] = null;
        api.getWithFilters("2203", "", "", lastDate, "", into(times));
        waitFor(() -> times[0] != null, 10000);
        String showtime = times[0].getJSONArray("times").getJSONObject(0).getString("id");

        FandangoApp app = (FandangoApp) activity.getApplication();
        Object[] result = new Object[1];
        PayV1Controller.getInstance().reserveSeats(activity, app.buildRequestInfo(), showtime,
                new JSONObject().put("general", new JSONObject().put("qty", 1)), null, null, null, null,
                new AppDataRepository(activity).getUserAuthJson(), new PayV1Controller.ReserveCallback() {
                    public void onReserveStart() { }
                    public void onError(ApiError error) { result[0] = error; }
                    public void onSuccess(ReservationInfo info) { result[0] = info; }
                });
        waitFor(() -> result[0] != null, 10000);
        ReservationInfo reservation = (ReservationInfo) result[0];
        result[0] = null;
        JSONObject card = new JSONObject().put("id", "cc").put("number", "4111111111111111").put("cvc", "123")
                .put("month", "12").put("year", "2030").put("document", "12345678");
        PayV1Controller.getInstance().purchaseTicket(activity, app.buildRequestInfo(), reservation.getId(),
                reservation.getSecretToken(), card, new PayV1Controller.PurchaseCallback() {
                    public void onPurchaseStart() { }
                    public void onError(ApiError error) { result[0] = error; }
                    public void onSuccess(Reservation2 purchase) { result[0] = purchase; }
                });
        waitFor(() -> result[0] != null, 10000);
        assertTrue(String.valueOf(result[0]), result[0] instanceof Reservation2);
        return reservation;
    }

    private static ApiService.ResponseHandler<JSONObject> into(JSONObject[] answer) {
        return new ApiService.ResponseHandler<JSONObject>() {
            public void onSuccess(JSONObject response) { answer[0] = response; }
            public void onError(ApiError error) { throw new AssertionError(error.getMessage()); }
        };
    }

    /** Pauses and resumes the activity, as when the user leaves it (or a screen it started closes) and comes back. */
    public static void returnTo(Activity activity) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "resume"));
    }

    /** Measures and lays the view out on a tall phone screen, so that lists bind their rows. */
    public static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
        return view;
    }

    /** The shown text view inside the view whose trimmed text is this one, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Location on, with permission, and this point as the last known fix. */
    public static void locateAt(double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
