// Stand-in for JW Player SDK device helpers (not served on Maven Central), under the name the island files use.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceUtils {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
