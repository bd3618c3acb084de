/*
 * Adds vertical spacing around RecyclerView items: 16dp above every attached item and 16dp below
 * the last one.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class ContentSpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {
    val mContext = context

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Pixels per dp; at density 2.0 the 16dp gap becomes 32 pixels.
        val dimension = mContext.resources.displayMetrics.density
        val itemPosition = parent.getChildAdapterPosition(view)

        // Position is negative (NO_POSITION) for a view no longer bound to an adapter item, and
        // such a view gets no top gap.
        if (itemPosition >= 0) {
            outRect.top = (16 * dimension).toInt()
        }

        val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = parent.adapter
        if (adapter != null) {
            if (itemPosition == adapter.itemCount - 1) {
                // Margen inferior extra para el último elemento
                outRect.bottom = (16 * dimension).toInt()
            }
        }
    }
}
