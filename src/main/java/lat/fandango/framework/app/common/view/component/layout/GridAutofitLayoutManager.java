package lat.fandango.framework.app.common.view.component.layout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid with as many columns of the given width as fit across the given total width, at least one.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {

    public GridAutofitLayoutManager(Context context, int totalWidthPx, int columnWidthPx) {
        super(context, columnCount(totalWidthPx, columnWidthPx));
    }

    private static int columnCount(int totalWidthPx, int columnWidthPx) {
        return columnWidthPx <= 0 ? 1 : Math.max(1, totalWidthPx / columnWidthPx);
    }
}
