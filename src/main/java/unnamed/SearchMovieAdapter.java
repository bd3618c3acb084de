/*
 * Shows movie search results as poster cards, with the item at index 6 turned into a "show more"
 * entry. onBindViewHolder sets the title, loads a density-scaled poster along with a low-quality
 * URL, switches between the card and the show-more layout, and attaches click handlers. A poster
 * tap looks the movie up again at the holder's current adapter position and reports its id, name
 * and whether it is coming soon. A show-more tap calls onShowMore2.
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

public class SearchMovieAdapter extends RecyclerView.Adapter<SearchMovieAdapter.MovieViewHolder> {

    /**
     * Indexes are zero-based, so the seventh item becomes the show-more entry.
     */
    private static final int END_POSITION = 6;
    Context context;
    /**
     * Holds the movie bound most recently; click handlers read the list again instead of this
     * field.
     */
    Movie2 movie;
    List<Movie2> movies;
    MovieClickListener listener;

    public SearchMovieAdapter(Context context, List<Movie2> movies, MovieClickListener listener) {
        this.movies = movies;
        this.context = context;
        this.listener = listener;
    }

    public Movie2 getItem(int position) {
        return movies.get(position);
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_movie_item, parent, false);
        MovieViewHolder holder = new MovieViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        movie = getItem(position);

        holder.titleView.setText(movie.getName());

        // For a null or empty poster URL, only the poster load is skipped and the placeholder is
        // shown; visibility and click listeners are still set below.
        if (movie.getPosterImageUrl() != null && !movie.getPosterImageUrl().equals("")) {

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // The width comes from the movie item dimension, rounded to whole pixels, and is
            // scaled by screen density for the main image.
            String imageUrl = AppUtils.buildImageUrlScaled(movie.getPosterImageUrl(),
                    Math.round(context.getResources().getDimension(R.dimen.movie_item_fragment_width)), displayMetrics.density);
            // A lower-quality URL for the same width, passed to the loader alongside the main URL.
            String lowImageQuality = AppUtils.buildImageUrlWidthLowQuality(movie.getPosterImageUrl(),
                    Math.round(context.getResources().getDimension(R.dimen.movie_item_fragment_width)));

            // The same vertical placeholder is passed as the one shown when a movie has no poster
            // URL.
            ImageLoader.load(holder.posterView, context, (Object) imageUrl, lowImageQuality, R.drawable.ic_placeholder_vertical);
        } else {
            holder.posterView.setImageResource(R.drawable.ic_placeholder_vertical);
        }

            // The item at END_POSITION is shown as the "show more" entry.
            if (position == END_POSITION) {
                holder.showMoreLayout.setVisibility(View.VISIBLE);
                holder.cardView.setVisibility(View.GONE);

            } else {
                holder.showMoreLayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.VISIBLE);
            }
            holder.posterView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A row that is being removed or has not yet been laid out has no adapter
                    // position, and the tap is then dropped.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Movie2 movie = getItem(holder.getAdapterPosition());
                    // A movie not in the billboard is reported as coming soon, so a getInBillboard
                    // value of true sends false.
                    listener.onMovieClicked(String.valueOf(movie.getId()), movie.getName(), !movie.getInBillboard());
                }
            });
            // Set on every row, but at other positions the show-more layout is GONE and cannot be
            // tapped.
            holder.showMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShowMore2();
                }
            });
    }

    public void setMovies(List<Movie2> movies) {
        // Keeps the given reference rather than a copy and redraws all rows.
        this.movies = movies;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        // A null list counts as empty.
        return movies == null ? 0 : movies.size();
    }

    public static class MovieViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView posterView;
        RelativeLayout showMoreLayout;
        CardView cardView;

        public MovieViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tviMovie);
            posterView = (ImageView) itemView.findViewById(R.id.iviMovie);
            showMoreLayout = (RelativeLayout) itemView.findViewById(R.id.rlaShowMore);
            cardView = (CardView) itemView.findViewById(R.id.movieCardView);
        }
    }

    /**
     * onMovieClicked receives the id as a string plus a coming-soon flag; onShowMore2 takes no
     * arguments.
     */
    public interface MovieClickListener {

        void onMovieClicked(String id, String name, boolean isComingSoon);

        void onShowMore2();
    }
}
