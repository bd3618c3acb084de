/*
 * Item decoration that adds a horizontal inset of 20 density-scaled pixels before the first
 * adapter item and after the last one, leaving every other item with zero offsets.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

class DividerItemDecoration(val mContext: Context) : RecyclerView.ItemDecoration() {

    private var mDivider: Drawable? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        mDivider = ContextCompat.getDrawable(mContext, R.drawable.item_divider)

        // Pad the first and the last item by 20dp
        val density = mContext.resources.displayMetrics.density
        // At density 2.0 the inset is (20 * 2.0).toInt() = 40 pixels; a list with a single item
        // gets both the left and the right inset.
        val position = parent.getChildAdapterPosition(view)

        if (position == 0) {
            outRect.left = (20 * density).toInt()
        }

        val adapter = parent.adapter

        if (adapter != null && position == adapter.itemCount - 1) {
            outRect.right = (20 * density).toInt()
        }
    }

}
