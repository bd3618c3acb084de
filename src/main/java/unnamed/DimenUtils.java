package unnamed;

import android.content.Context;
import android.support.annotation.DimenRes;

/**
 * Shortcuts for dimens
 */
public class DimenUtils {

    /**
     * Returns a dimension resource's value in pixels, rounded
     */
    public static int getDimenPx(Context context, @DimenRes int res) {
        return Math.round(context.getResources().getDimension(res));
    }

    /**
     * The pixel value is rounded first and then the division is truncated: 42px at density 2.625
     * gives 16.
     */
    public static int getDimenDp(Context context, @DimenRes int res) {
        float px = getDimenPx(context, res);
        return (int)(px/context.getResources().getDisplayMetrics().density);
    }
}
