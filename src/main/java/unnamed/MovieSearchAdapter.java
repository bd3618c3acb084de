/*
 * Turns a list of Movie2 into rows of a RecyclerView. onCreateViewHolder inflates a row and caches
 * its views in a MovieViewHolder, and onBindViewHolder fills them from the movie at that position.
 * setMovies replaces the list and redraws every row, and a null list shows zero rows. A tapped row
 * reports the movie's id, its name and whether it is outside the billboard to the listener given
 * in the constructor. selectedMovie is overwritten on every bind, so it holds the movie bound
 * last, not the one the user tapped.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class MovieSearchAdapter extends RecyclerView.Adapter {
    List<Movie2> movies;
    Context context;
    Movie2 selectedMovie;
    OnMovieClickListener listener;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder returns only MovieViewHolder instances.
        bindMovieViewHolder((MovieViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                      final int viewType) {
        return createMovieViewHolder(parent, viewType);
    }

    public MovieSearchAdapter(final Context context, final List<Movie2> movies, final  OnMovieClickListener listener) {
        this.movies = movies;
        this.context = context;
        this.listener = listener;
    }

    /**
     * The position must lie within the current list: a null list or an index outside 0..size-1
     * throws, even though getItemCount treats a null list as empty.
     */
    public Movie2 getItem(final int position) {
        return movies.get(position);
    }


    public MovieViewHolder createMovieViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_detail_movie_item, parent, false);
        MovieViewHolder holder = new MovieViewHolder(view);
        return holder;
    }

    public void bindMovieViewHolder(final MovieViewHolder holder, final int position) {
        selectedMovie = getItem(position);
        // The text under the title starts empty and collects the release year and then the
        // duration.
        String information = "";
        holder.titleText.setText(selectedMovie.getName());

        // The poster is loaded only when its URL is non-null and non-empty; otherwise the row's
        // image is cleared. Every row gets the click listener.
        if (selectedMovie.getPosterImageUrl() != null && !selectedMovie.getPosterImageUrl().equals("")) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Two poster URLs are built from the item width in pixels: one scaled by the screen
            // density and one low-quality URL at the raw width. Both go to ImageLoader together.
            final String imageUrl = AppUtils.buildImageUrlScaled(selectedMovie.getPosterImageUrl(),
                    Math.round(context.getResources().getDimension(R.dimen.movie_item_fragment_width)), metrics.density);
            final String thumbUrl = AppUtils.buildImageUrlWidthLowQuality(selectedMovie.getPosterImageUrl(),
                    Math.round(context.getResources().getDimension(R.dimen.movie_item_fragment_width)));
            ImageLoader.load(holder.posterImage, context, imageUrl, thumbUrl);
        } else {
            // Rows are recycled, so without this a row for a movie with no poster would keep the
            // previous movie's image.
            holder.posterImage.setImageDrawable(null);
        }
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because rows can move after binding.
                    // NO_POSITION means the holder no longer maps to an item, so the tap is
                    // ignored.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    final Movie2 item = getItem(holder.getAdapterPosition());
                    // comingSoon is the negation of getInBillboard, so a movie that is in the
                    // billboard is reported as not coming soon.
                    listener.onMovieClicked(String.valueOf(item.getId()), item.getName(), !item.getInBillboard());
                }
            });

        if (selectedMovie.getOriginalName() != null) {
            holder.originalTitleText.setText(selectedMovie.getOriginalName());
        } else {
            // The empty string is set explicitly so a recycled row drops the previous movie's
            // original title.
            holder.originalTitleText.setText("");
        }

        if (selectedMovie.getOriginalReleaseYear() != null) {
            information = selectedMovie.getOriginalReleaseYear();
        }

        // Example: year "2019" and 120 minutes gives "2019 - " followed by the formatted duration.
        // With no year only the duration is shown, with zero minutes only the year, and with
        // neither the text is empty.
        if (selectedMovie.getDurationMinutes() != 0) {
            if(!information.equals("")) {
                information+= " - ";
            }
            information += AppUtils.formatDurationMinutes(selectedMovie.getDurationMinutes());
        }


        holder.moreInformationText.setText(information);

    }

    public void setMovies(final List<Movie2> movies) {
        this.movies = movies;
        // The list is stored by reference, and notifyDataSetChanged rebinds every visible row.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (movies == null) {
            return 0;
        }
        return movies.size();
    }

    /**
     * Caches the row's child views so each bind skips findViewById.
     */
    public static class MovieViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView originalTitleText;
        TextView moreInformationText;
        RelativeLayout movieLayout;
        ImageView posterImage;
        View containerView;


        public MovieViewHolder(final View v) {

            super(v);

            moreInformationText = (TextView) v.findViewById(R.id.tviMoreInformation);
            originalTitleText = (TextView) v.findViewById(R.id.tviOriginalTitle);
            titleText = (TextView) v.findViewById(R.id.tviMovie);
            posterImage = (ImageView) v.findViewById(R.id.iviMovie);
            movieLayout = (RelativeLayout) v.findViewById(R.id.rlaMovie);
            containerView = v.findViewById(R.id.rlaContainer);
        }
    }

    /**
     * Implemented by the screen that hosts the list; the adapter calls it once for each handled
     * tap.
     */
    public interface OnMovieClickListener {
        void onMovieClicked(String id, String name, boolean comingSoon);
    }
}
