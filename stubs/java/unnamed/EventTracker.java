// Stand-in for AppsFlyer's tracker (not served on Maven Central), under the name the app calls it by. Sends nothing.
package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class EventTracker {

    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void init(String devKey, ConversionListener listener, Context context) {
    }

    public void setProjectNumber(String projectNumber) {
    }

    public void startTracking(Application application) {
    }

    public void setCustomerUserId(String customerUserId) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
