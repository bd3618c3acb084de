// Stand-in for Fabric's kit initializer (Fabric.with; not served on Maven Central), under the name the app calls it by.
package unnamed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class KitInitializer {

    public static void start(Context context, Crashlytics kit) {
    }
}
