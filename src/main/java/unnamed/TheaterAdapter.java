/*
 * Binds a list of favorite theaters, one name per row. Tapping a row reports that theater's id and
 * name to an OnTheaterClickListener. setTheaters replaces the list and refreshes, and a null list
 * counts as empty, which is how FavoriteAdapter first constructs it.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter class for showing theater list
 */

public class TheaterAdapter extends RecyclerView.Adapter {

    OnTheaterClickListener listener;
    List<FavoriteItem> theaters;
    Context context;

    /**
     * Overwritten on every bind. The click handler ignores it and looks up the theater again by
     * adapter position.
     */
    FavoriteItem theater;


    public TheaterAdapter(Context context, List<FavoriteItem> theaters, OnTheaterClickListener listener) {
        this.context = context;
        this.theaters = theaters;
        this.listener = listener;
    }

    public TheaterViewHolder createTheaterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_theater_item, null);
        return new TheaterViewHolder(view);
    }

    public FavoriteItem getTheater(int pos) {
        return theaters.get(pos);
    }

    public void bindTheaterViewHolder(final TheaterViewHolder holder, int position) {
        theater = getTheater(position);

        holder.nameView.setText(theater.getName());


        // The whole row container takes the click, not only the name text.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The position is read at click time so later list changes still map to the right
                // theater. NO_POSITION (-1) during removal returns early instead of calling
                // get(-1).
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                FavoriteItem theater = getTheater(holder.getAdapterPosition());
                listener.onTheaterClicked(theater.getId(), theater.getName());
            }
        });


    }


    public void setTheaters(List<FavoriteItem> theaters) {
        // Takes the caller's list object as it is and redraws every row.
        this.theaters = theaters;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates TheaterViewHolder instances.
        bindTheaterViewHolder((TheaterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        holder = createTheaterViewHolder(viewGroup, viewType);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Null counts as zero rows, so the adapter can be displayed before any list is set.
        if (theaters == null) return 0;
        return theaters.size();
    }


    public interface OnTheaterClickListener {
        void onTheaterClicked(String theaterId, String theaterName);
    }

    public static class TheaterViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        RelativeLayout containerView;

        public TheaterViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tviTheater);
            containerView = (RelativeLayout) itemView.findViewById(R.id.rlaTheater);

        }
    }
}
