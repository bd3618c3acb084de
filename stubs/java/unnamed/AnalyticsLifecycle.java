// Stand-in for CleverTap's activity lifecycle callback (not served on Maven Central), under the name the app calls it by.
package unnamed;

import android.app.Application;

public class AnalyticsLifecycle {

    public static void register(Application application) {
    }
}
