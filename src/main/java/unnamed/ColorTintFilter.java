/*
 * Color filter that paints one color over drawn pixels, keeping their alpha through SRC_ATOP.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.ColorInt;

public class ColorTintFilter extends PorterDuffColorFilter {

    public ColorTintFilter(@ColorInt int color) {
        super(color, PorterDuff.Mode.SRC_ATOP);
    }
}
