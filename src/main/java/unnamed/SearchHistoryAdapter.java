/*
 * Lists past searches, each either a typed query or a chosen movie, theater or person.
 * onBindViewHolder picks the text and icon for each entry and stores the entry as the row
 * container's tag. A tap is reported through HistoryClickListener with that tagged entry.
 * setHistory swaps in a new list and redraws every row.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {

    Context context;
    List<SearchState> history;
    HistoryClickListener listener;

    public SearchHistoryAdapter(Context context, List<SearchState> history, HistoryClickListener listener) {
        this.context = context;
        this.history = history;
        this.listener = listener;
    }

    @Override
    public SearchHistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item, null);
        HistoryViewHolder holder = new HistoryViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(SearchHistoryAdapter.HistoryViewHolder holder, int position) {
        SearchState entry = getItem(position);
        Drawable iconDrawable = null;

        // An entry with search text is a free-text query; otherwise its saved item supplies the
        // name and a type string that picks the icon.
        if (entry.getSearchText() != null) {
            holder.textView.setText(entry.getSearchText());
            iconDrawable = context.getResources().getDrawable(R.drawable.ic_search_round_background);
        } else {
            holder.textView.setText(entry.getSearchHistory().getName());
            String type = entry.getSearchHistory().getType();

            // Only "movie_type", "theater_type" and "person_type" have icons; any other type
            // leaves the drawable null.
            if (type.equals("movie_type")) {
                iconDrawable = context.getResources().getDrawable(R.drawable.ic_search_movie);

            } else if (type.equals("theater_type")) {
                iconDrawable = context.getResources().getDrawable(R.drawable.ic_search_theater);

            } else if (type.equals("person_type")) {
                iconDrawable = context.getResources().getDrawable(R.drawable.ic_search_person);
            }
        }

        // With no matching icon, the view shows no drawable.
        if (iconDrawable != null) {
            holder.iconView.setImageDrawable(iconDrawable);
        } else {
            holder.iconView.setImageDrawable(null);
        }

        // The click handler reads the entry back from this tag, so a recycled row reports the
        // entry it was last bound to.
        holder.container.setTag(entry);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHistoryClicked((SearchState) v.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the adapter can be built before any history is loaded.
        return history == null ? 0 : history.size();
    }

    public SearchState getItem(int position) {

        // Needs a non-null list and a position below getItemCount.
        return history.get(position);
    }

    /**
     * Keeps the given reference rather than a copy and redraws all rows.
     */
    public void setHistory(List<SearchState> history) {
        this.history = history;
        notifyDataSetChanged();
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView textView;
        ImageView iconView;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.llaSearchHistory);
            textView = (TextView) itemView.findViewById(R.id.tviSearchHistory);
            iconView = (ImageView) itemView.findViewById(R.id.iviTypeSearch);
        }
    }

    /**
     * Receives the SearchState of the tapped row, which is either a query or a saved item.
     */
    public interface HistoryClickListener {
        void onHistoryClicked(SearchState entry);
    }
}
