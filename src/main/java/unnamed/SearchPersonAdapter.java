/*
 * Shows person search results as photo cards, with the item at index 6 turned into a "show more"
 * entry that shows the search_more string instead of a name. onBindViewHolder builds a
 * density-scaled headshot URL, loads it only for regular rows, and sets click handlers on both the
 * card and the show-more layout. A card tap reads the person again at the holder's current adapter
 * position and reports its id and name. A show-more tap calls onShowMore.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class SearchPersonAdapter extends RecyclerView.Adapter<SearchPersonAdapter.PersonViewHolder> {
    /**
     * Indexes are zero-based, so the seventh person becomes the show-more entry.
     */
    private static final int END_POSITION = 6;
    Context context;
    /**
     * Holds the person bound most recently; the click handler reads the list again instead.
     */
    PersonItem person;
    List<PersonItem> persons;
    PersonClickListener listener;

    public SearchPersonAdapter(Context context, List<PersonItem> persons, PersonClickListener listener) {
        this.persons = persons;
        this.context = context;
        this.listener = listener;
    }

    public PersonItem getItem(int position) {
        return persons.get(position);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_person_item, parent, false);
        PersonViewHolder holder = new PersonViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        person = getItem(position);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // This URL is built for every position, including the show-more one, where it is not
        // loaded.
        String imageUrl = AppUtils.buildImageUrlScaled(person.getHeadShotImage(),
                Math.round(context.getResources().getDimension(R.dimen.movie_item_fragment_width)), displayMetrics.density);

        // The item at END_POSITION is shown as the "show more" entry.
        if (position == END_POSITION) {
            // The show-more row still takes up a list item, so the person at index 6 is not shown
            // by name.
            holder.nameView.setText(context.getResources().getString(R.string.search_more));
            holder.cardView.setVisibility(View.GONE);
            holder.showMoreLayout.setVisibility(View.VISIBLE);

        } else {
            holder.nameView.setText(person.getName());
            holder.cardView.setVisibility(View.VISIBLE);
            holder.showMoreLayout.setVisibility(View.GONE);
            // Only regular rows load a photo; the show-more row hides the card instead.
            ImageLoader.load(holder.photoView, context, (Object) imageUrl, (String) null, R.drawable.ic_placeholder_avatar_square);
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is dropped while the row has no adapter position, for example during
                // removal.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                PersonItem person = getItem(holder.getAdapterPosition());
                // The numeric id is sent as a string.
                listener.onPersonClicked(String.valueOf(person.getId()), person.getName());
            }
        });
        holder.showMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShowMore();
            }
        });
    }

    public void setPersons(List<PersonItem> persons) {
        this.persons = persons;
        // Keeps the given reference rather than a copy and redraws all rows.
        notifyDataSetChanged();
    }

    public int getItemCount() {
        // A null list counts as empty.
        return persons == null ? 0 : persons.size();
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView photoView;
        RelativeLayout showMoreLayout;
        ImageView plusIcon;
        CardView cardView;

        public PersonViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.personNameTextView);
            photoView = (ImageView) itemView.findViewById(R.id.personImageView);
            showMoreLayout = (RelativeLayout) itemView.findViewById(R.id.rlaShowMore);
            plusIcon = (ImageView) itemView.findViewById(R.id.iviPlus);
            cardView = (CardView) itemView.findViewById(R.id.personCardView);
        }
    }

    public interface PersonClickListener {

        void onPersonClicked(String id, String name);

        void onShowMore();
    }
}
