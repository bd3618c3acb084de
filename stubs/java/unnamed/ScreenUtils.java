// Stand-in for JW Player SDK screen helpers (not served on Maven Central), under the name the island files use.
package unnamed;

import android.app.Activity;
import android.view.Surface;

public final class ScreenUtils {
    public static int getRotation(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    public static int toOrientation(int rotation) {
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ? 1 : 0;
    }
}
