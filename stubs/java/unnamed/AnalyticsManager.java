// Stand-in for CleverTap's API object (not served on Maven Central), under the name the app calls it by. Sends nothing.
package unnamed;

import android.content.Context;
import android.location.Location;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * Every push, login, location-free and opt-out call here has an empty body, so no profile or event
 * leaves the device; CleverTap's SDK records them and sends them to its servers.
 */
public class AnalyticsManager {

    private static AnalyticsManager instance;

    public final ProfileHandler profile = new ProfileHandler();
    public final EventHandler event = new EventHandler();
    private final String trackingId = UUID.randomUUID().toString();
    private Location location;

    public static void setCredentials(String accountId, String token) {
    }

    public static synchronized AnalyticsManager getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public void setOptOut(boolean optOut) {
    }

    public void setReportingEnabled(boolean enabled) {
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void onUserLogin(Map<String, Object> profile) {
    }

    public static class ProfileHandler {
        public void push(Map<String, Object> properties) {
        }

        public void addMultiValues(String key, ArrayList<String> values) {
        }

        public void removeMultiValue(String key, String value) {
        }
    }

    public static class EventHandler {
        public void push(String eventName) {
        }

        public void push(String eventName, Map<String, Object> properties) {
        }
    }
}
