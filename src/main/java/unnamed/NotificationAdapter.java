/*
 * Shows NotificationItem rows in a RecyclerView, each with a title, content and a switch, and
 * writes switch changes back into the items. The list passed in, or given to setItems, is kept by
 * reference, and its items are changed in place. Callers therefore see the checked flags change,
 * and isNotificationChecked reads them back by item id. Creation and binding go through
 * newViewHolder and bindNotification, which produce and expect NotificationViewHolder.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {

    Context context;
    List<NotificationItem> items;
    /**
     * Overwritten on every bind, so it holds the most recently bound item, not any particular row.
     */
    NotificationItem currentItem;

    public NotificationAdapter(Context ctx, List<NotificationItem> items) {
        this.context = ctx;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                      int viewTyp) {
        // Every row uses the same layout, whatever the view type.
        return NotificationAdapter.this.newViewHolder(viewGroup, viewTyp);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because newViewHolder only creates NotificationViewHolder.
        NotificationAdapter.this.bindNotification((NotificationViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public NotificationViewHolder newViewHolder(ViewGroup container, int viewType) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.notification_item, container, false);
        return new NotificationViewHolder(view);
    }


    public void bindNotification(final NotificationViewHolder holder, final  int position) {
        final NotificationViewHolder fb = holder;
        currentItem = items.get(position);
        holder.contentText.setText(currentItem.getContent());
        holder.titleText.setText(currentItem.getTitle());
        // Set from the item on each bind, because holders are reused across rows.
        holder.switchView.setChecked(currentItem.isChecked());

        // Each bind replaces the listener left by the row this holder showed before.
        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read when the switch changes, not captured at bind, so it stays
                // right after items move. NO_POSITION means the holder is no longer tied to a row,
                // and the change is dropped.
                if (fb.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                items.get(fb.getAdapterPosition()).setChecked(isChecked);

            }
        });

    }


    public static class NotificationViewHolder extends RecyclerView.ViewHolder  {
        TextView titleText, contentText;
        SwitchCompat switchView;
        RelativeLayout container;

        public NotificationViewHolder( View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rlaNotification);
            contentText = itemView.findViewById(R.id.tviContent);
            titleText = itemView.findViewById(R.id.tviName);
            switchView= itemView.findViewById(R.id.swtNotification);
        }
    }


    /**
     * Linear search returning the flag of the first item with this id. An id with no item reports
     * true, e.g. items with ids 0, 1 and 2 asked for 7 give true.
     */
    public boolean isNotificationChecked(int id){
        for (int i = 0; i<items.size(); i++){
            if (items.get(i).getId() == id){
                return items.get(i).isChecked();
            }
        }

        return true;
    }

    public void setItems(List<NotificationItem> items){
        this.items = items;
        // Rebinds every row from the new list.
        notifyDataSetChanged();
    }

}
