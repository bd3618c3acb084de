/*
 * Shows a list of movies, each row with a poster, name, rating, duration, a trailer marker and a
 * nested RecyclerView of showtimes. onCreateViewHolder inflates rows and records the Context that
 * bindMovie later needs for resources and image loading, and onBindViewHolder hands each position
 * to bindMovie. Each bind builds a fresh TheaterShowtimesAdapter with this adapter as its click
 * listener, so a showtime tap comes back to onShowtimeSelected, which forwards only active
 * showtimes to the MovieListener. Taps on the name and poster also go to the MovieListener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row per Movie, each with its own nested list of showtimes. Taps in that nested list come
 * back through onShowtimeSelected.
 */
public class MovieTimesAdapter extends RecyclerView.Adapter implements TheaterShowtimesAdapter.ShowtimeClickListener
{
    /**
     * May be null; getItemCount then reports zero rows, so no position is ever bound.
     */
    private List<Movie> movieList;
    private final MovieListener mListener;

    /**
     * Set when a row is created and read by bindMovie for display metrics, dimensions and the
     * image loader, so a row must be created before any row is bound, which RecyclerView does.
     */
    private Context mContext;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row comes from createTheaterHolder, so the cast to MovieViewHolder holds for any
        // view type.
        bindMovie((MovieViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTheaterHolder(parent, viewType);
    }

    /**
     * Receives row events: name taps with the movie id, poster taps on movies that have a trailer,
     * and picks of active showtimes.
     */
    public interface MovieListener
    {
        void onTheaterClicked(String id);
        void onMovieSelected(Movie movie);
        void onMovieTimeSelected(Showtime2 showtime, Theater show);
    }

    public MovieTimesAdapter(List<Movie> movieList, MovieListener listener)
    {
        this.movieList = movieList;
        mListener = listener;
    }

    /**
     * Replaces the list by reference and redraws every row; passing null empties the view.
     */
    public void setMovieList(List<Movie> theaterList)
    {
        this.movieList = theaterList;
        notifyDataSetChanged();
    }

    @Override
    public void onShowtimeSelected(Showtime2 showtime, Theater show)
    {
        // A showtime whose isActive is false is dropped here, so the listener is never called for
        // it.
        if (showtime.isActive()) {
            mListener.onMovieTimeSelected(showtime, show);
        }
    }

    public class MovieViewHolder extends RecyclerView.ViewHolder
    {
        ImageView posterImage;
        TextView nameText;
        TextView ratingText;
        TextView durationText;
        RecyclerView timesRecycler;
        RelativeLayout playTrailerLayout;

        public MovieViewHolder(View itemView)
        {
            super(itemView);
            playTrailerLayout = (RelativeLayout)itemView.findViewById(R.id.rlaPlayTrailer);
            posterImage = (ImageView)itemView.findViewById(R.id.moviePosterImageView);
            nameText = (TextView)itemView.findViewById(R.id.movieNameTextView);
            ratingText = (TextView)itemView.findViewById(R.id.ratingTextView);
            durationText = (TextView)itemView.findViewById(R.id.durationTextView);
            timesRecycler = (RecyclerView)itemView.findViewById(R.id.movieTimesRecyclerView);
            // Scrolling inside a row is off, so drag gestures move the outer movie list instead.
            timesRecycler.setNestedScrollingEnabled(false);
            // Each nested list gets its own vertical LinearLayoutManager, because one layout
            // manager cannot be attached to two RecyclerViews.
            timesRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }

    public MovieViewHolder createTheaterHolder(ViewGroup parent, int viewType)
    {
        mContext = parent.getContext();
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_movie_times_theater, parent, false);
        return new MovieViewHolder(view);
    }

    public void bindMovie(final MovieViewHolder holder, final int position) {
        final Movie movie = movieList.get(position);
        // A poster is loaded only when the image object exists and its URL is non-null and
        // non-empty; otherwise the placeholder is set directly, which also clears a poster left in
        // a recycled row.
        if (movie.getPosterImage()!=null && movie.getPosterImage().getUrl()!=null && !movie.getPosterImage().getUrl().equals("")) {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            float desireWidth = mContext.getResources().getDimension(R.dimen.movie_item_movieTime_theater_width);
            // Two URLs come from the same source: one sized to the poster dimension scaled by
            // screen density, and one low-quality version at the unscaled width. Both go to
            // ImageLoader with the same placeholder.
            String postUrl = AppUtils.buildImageUrlScaled(movie.getPosterImage().getUrl(), Math.round(desireWidth), metrics.density);
            String postUrl_withLowQuality = AppUtils.buildImageUrlWidthLowQuality(movie.getPosterImage().getUrl(), Math.round(desireWidth));
            ImageLoader.load(holder.posterImage, mContext, (Object) postUrl, postUrl_withLowQuality , R.drawable.ic_placeholder_vertical);
        }
        else {
            holder.posterImage.setImageResource(R.drawable.ic_placeholder_vertical);
        }
        holder.nameText.setText(movie.getName());
        // The listener is rebuilt on each bind so that it captures this row's movie and reports
        // that movie's id through onTheaterClicked. The poster handler below reuses it through
        // performClick.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onTheaterClicked(movie.getId());
            }
        });

        String rating = movie.getMotionPictureRatingCode();
        // The rating label is hidden when the code is null or empty, and is set visible again
        // otherwise because a recycled row may have hidden it.
        if (rating == null || rating.isEmpty()) {
            holder.ratingText.setVisibility(View.GONE);
        }
        else {
            holder.ratingText.setText(rating);
            holder.ratingText.setVisibility(View.VISIBLE);
        }

        String duration = "";
        // A duration of "0" leaves the string empty, which hides the label; getDurationMinutes
        // must not return null here.
        if (!movie.getDurationMinutes().equals("0")) {
            duration = AppUtils.formatDurationFromString(movie.getDurationMinutes());
        }

        // A null or empty result from the formatter also hides the label.
        if (duration == null || duration.isEmpty()) {
            holder.durationText.setVisibility(View.GONE);
        }else {
            holder.durationText.setText(duration);
            holder.durationText.setVisibility(View.VISIBLE);
        }

        // A new showtime adapter is made on each bind, fed the movie's ordered ids and its lists
        // keyed by id. This adapter is its click listener, so taps arrive at onShowtimeSelected;
        // ShowtimeParser.areAllLate(movie) supplies the last flag.
        TheaterShowtimesAdapter adapter = new TheaterShowtimesAdapter(null, movie.orderedIds, movie.mediaListsByKey, 0, this, ShowtimeParser.areAllLate(movie));
        holder.timesRecycler.setAdapter(adapter);

        // The trailer overlay is shown only when the movie has a trailer video.
        if (movie.getTrailerVideo() != null)
        {
            holder.playTrailerLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.playTrailerLayout.setVisibility(View.GONE);
        }

        holder.posterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a trailer, the tap opens the movie through onMovieSelected; without one, it
                // acts as a name tap and reaches onTheaterClicked with the movie id.
                if (movie.getTrailerVideo() != null)
                {
                    mListener.onMovieSelected(movie);
                }
                else {
                    holder.nameText.performClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty adapter instead of throwing.
        return movieList == null ? 0 : movieList.size();
    }
}
