/*
 * RecyclerView adapter that shows a list of named items, each with a circle that toggles selection
 * when tapped. Binding sets the name and picks the circle drawable from the item's isSelected
 * flag. A tap flips that flag on the item object itself and redraws the circle in place.
 * updateItems swaps in a new list and rebinds every row.
 */
package unnamed

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

class TicketAdapter2(
        private var items: MutableList<TicketModels.ViewModel>
) : RecyclerView.Adapter<TicketAdapter2.TicketViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.seats_item, parent, false)
        return TicketViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        val item = getItem(position)
        holder.tviName.setText(item.name)
        holder.viewOption.setBackgroundResource(R.drawable.circulo_asientos)
        activeButton(holder, item.isSelected)
        // Flipping the flag changes the shared item object, so the selection is still there when
        // the row is bound again after scrolling.
        holder.rlaContentItem.setOnClickListener {
            item.isSelected = !item.isSelected
            items[position] = item
            activeButton(holder, item.isSelected)

        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun activeButton(holder: TicketViewHolder, selected: Boolean) {
        if (selected) {
            holder.viewOption.setBackgroundResource(R.drawable.circulo_asientos_sel)
        } else {
            holder.viewOption.setBackgroundResource(R.drawable.circulo_asientos)

        }
    }

    class TicketViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup runs once per holder, on first access, and later binds reuse the result.
         */
        val viewOption by lazy { view.findViewById(R.id.viewOption2) as View }
        val tviName by lazy { view.findViewById(R.id.tviName2) as TextView }
        val rlaContentItem by lazy { view.findViewById(R.id.rlaContentItem2) as RelativeLayout }
    }

    private fun getItem(position: Int): TicketModels.ViewModel {
        return items[position]
    }

    fun updateItems(items: MutableList<TicketModels.ViewModel>) {
        // The caller's list is kept by reference, so taps write into that same list.
        this.items = items
        notifyDataSetChanged()
    }
}
