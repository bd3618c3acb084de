/*
 * Grid view that, when its height is measured, asks for as much room as its rows need instead of
 * the height the parent offers.
 */
package lat.fandango.framework.app.common.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FandangoWrapGridView extends GridView {

    public FandangoWrapGridView(Context context) {
        super(context);
    }

    public FandangoWrapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FandangoWrapGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so the largest int is shifted right by
        // two to fit the size field; AT_MOST with that size lets GridView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
