/*
 * Builds a Snackbar whose view is stretched to the full width of its parent, leaving it to the
 * caller to show it.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;

public class SnackbarUtils {
    public static Snackbar makeFullWidthSnackbar(@NonNull View view, @StringRes int messageId, int length) {
        // A null view yields a null Snackbar, so callers should check the result before calling
        // show.
        if (view == null) {
            return null;
        }

        Snackbar snackbar = Snackbar.make(view, messageId, length);
        View snackView = snackbar.getView();
        // Changes the existing layout params in place, so the width applies when the caller shows
        // the snackbar.
        snackView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return snackbar;
    }
}
