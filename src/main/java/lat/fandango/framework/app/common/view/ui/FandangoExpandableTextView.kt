/*
 * Shows text clipped to a set number of lines with an end ellipsis, plus a see-more row that
 * switches between the clipped and the full text. The inflated layout supplies the content text,
 * the label and the clickable row. The line limit comes from the maxLines styled attribute and
 * defaults to 3. setText resets the view to the collapsed state and decides whether the row is
 * shown. Each click on the row flips isExpanded and swaps the label between the see-more and
 * see-less strings.
 */
package lat.fandango.framework.app.common.view.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import unnamed.R

class FandangoExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle), View.OnClickListener {

    var tviContent: TextView
    lateinit var llaSeeMore: RelativeLayout
    /**
     * Collapsed line limit, read from the styled attribute at construction. The content view goes
     * back to it on every setText and on every collapse.
     */
    var maxLines: Int = 0
    private var tviSeeMore: TextView
    private val DEFAULT_MAX_LINES = 3
    var isExpanded = false

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.view_expandible_textview, this, true)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView)
        this.maxLines = typedArray.getInt(R.styleable.ExpandableTextView_maxLines, this.DEFAULT_MAX_LINES)
        typedArray.recycle()
        this.tviSeeMore = this.findViewById(R.id.tviSeeMore) as TextView
        this.tviContent = this.findViewById(R.id.tviContent) as TextView
        this.llaSeeMore = this.findViewById(R.id.llaSeeMore) as RelativeLayout
        this.llaSeeMore.setOnClickListener(this)
        this.tviContent.ellipsize = TextUtils.TruncateAt.END
    }

    fun setText(content: String) {
        tviContent.text = content
        // The row is shown only when the text needs more lines than the limit: 5 lines with a
        // limit of 3 shows it, and 3 lines hides it.
        if (tviContent.lineCount > maxLines) {
            this.llaSeeMore.visibility = View.VISIBLE
        } else {
            this.llaSeeMore.visibility = View.GONE
        }
        this.tviContent.maxLines = maxLines
        tviContent.ellipsize = TextUtils.TruncateAt.END
        tviSeeMore.text = context.resources.getString(R.string.txt_see_more)
        isExpanded = false
        this.tviContent.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        if (v.id == R.id.llaSeeMore) {
            if (isExpanded) {
                tviSeeMore.text = context.resources.getString(R.string.txt_see_more)
                this.tviContent.maxLines = maxLines
                tviContent.ellipsize = TextUtils.TruncateAt.END
            } else {
                tviSeeMore.text = context.resources.getString(R.string.txt_see_less)
                // Raising the limit to Integer.MAX_VALUE and removing the ellipsis shows the whole
                // text.
                this.tviContent.maxLines = Integer.MAX_VALUE
                tviContent.ellipsize = null
            }
        }

        // The flip runs after the branch, so isExpanded matches the state that was just applied.
        isExpanded = !isExpanded
    }
}
