/*
 * Feeds a list of Contact entries to a RecyclerView, inflating item_contact rows and binding each
 * entry's title, subtitle and icon into the holder's three views. The list can be replaced with
 * setContacts, which redraws every row. One click listener is shared by all rows and receives the
 * row view rather than the Contact, so the entry has to be read back with getItem or getContact
 * from that view's position.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Menu rows: icon (hidden when the entry has none), title and subtitle (hidden when empty). A tap
 * on a row goes to the click listener with the row view.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    private final Context context;
    /**
     * Not final, because setContacts swaps the whole list; null is allowed and counts as no rows.
     */
    private List<Contact> contacts;
    private View.OnClickListener clickListener;

    public ContactAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    /**
     * Replaces the list and redraws every row; passing null empties the list because getItemCount
     * treats null as zero.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public Contact getItem(int position) {
        return contacts.get(position);
    }

    public Contact getContact(int position) {
        return contacts.get(position);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Writes the same field as setOnItemClickListener, so whichever is called last wins; rows
     * already bound keep the old listener until they are bound again.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.title.setText(contact.getTitle());
        holder.subtitle.setText(contact.getSubtitle());
        // TextUtils.isEmpty covers both null and "", so a title-only entry such as ("Help", "")
        // takes a single line.
        holder.subtitle.setVisibility(TextUtils.isEmpty(contact.getSubtitle()) ? View.GONE : View.VISIBLE);
        holder.icon.setImageDrawable(contact.getIcon());
        // Visibility is set on every bind, not only when hiding, because a recycled holder still
        // carries the previous entry's state.
        holder.icon.setVisibility(contact.getIcon() == null ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    /**
     * Looks up the three child views once per inflated row, so binding does no findViewById calls.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subtitle;

        ContactViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iviIcon);
            title = (TextView) itemView.findViewById(R.id.tviTitle);
            subtitle = (TextView) itemView.findViewById(R.id.tviDesc);
        }
    }
}
