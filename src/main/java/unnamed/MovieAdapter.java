/*
 * Binds a list of favorite movies. Each row shows a title, a poster loaded from a URL scaled to
 * the item width, and a delete icon. Tapping the title or poster reports the movie id to an
 * OnMovieClickListener. The delete icon opens a yes/no dialog, and choosing yes makes a
 * preferences call, records an analytics event and calls onMovieDeleted. setMovies replaces the
 * whole list, and a null list counts as empty.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;

/**
 * Adapter class for showing movie list
 */

public class MovieAdapter extends RecyclerView.Adapter {

    OnMovieClickListener listener;
    List<FavoriteItem> movies;
    Context context;

    /**
     * Overwritten on every bind. The click handlers ignore it and look up the item again by
     * adapter position.
     */
    FavoriteItem movie;

    public MovieAdapter(Context context, List<FavoriteItem> movies, OnMovieClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.movies = movies;
    }

    public FavoriteItem getMovie(int pos) {
        return movies.get(pos);
    }

    public MovieViewHolder createMovieViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_movie_item, parent, false);

        return new MovieViewHolder(view);
    }

    public void bindMovieViewHolder(final MovieViewHolder holder, int position) {
        movie = getMovie(position);


        holder.titleView.setText(movie.getName());

        // No image load starts when the URL is null or empty.
        if ((movie.getUrl() != null) && (!movie.getUrl().equals(""))) {
            // The item width comes from a dimension resource and is rounded to whole pixels. The
            // scaled URL also receives the screen density, and the low-quality URL uses the same
            // width. Both URLs and a placeholder go to ImageLoader.
            float horizontalMargins = context.getResources().getDimension(R.dimen.movie_item_fragment_width);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            String url = movie.getUrl();
            String scaledUrl = AppUtils.buildImageUrlScaled(url, Math.round(horizontalMargins), displayMetrics.density);
            String lowQualityUrl = AppUtils.buildImageUrlWidthLowQuality(url, Math.round(horizontalMargins));
            ImageLoader.load(holder.posterView, context, (Object) scaledUrl, lowQualityUrl, R.drawable.ic_placeholder_vertical);
        }

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter position is read at click time rather than captured at bind time, so
                // items inserted or removed after binding still map to the right movie.
                // NO_POSITION (-1) means the holder is being removed, and returning here avoids
                // movies.get(-1).
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                FavoriteItem movie = getMovie(holder.getAdapterPosition());
                listener.onMovieClicked(movie.getId());
            }
        });

        holder.posterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                FavoriteItem movie = getMovie(holder.getAdapterPosition());
                listener.onMovieClicked(movie.getId());

            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The position and movie are fixed once in final locals so the dialog callbacks
                // act on the movie whose name the dialog shows, even if the list changes while the
                // dialog is open.
                final int clickedPosition = holder.getAdapterPosition();
                if (clickedPosition == RecyclerView.NO_POSITION) return;
                final FavoriteItem clickedMovie = getMovie(clickedPosition);

                if (clickedMovie == null) return;

                final BaseDialogHelper dialog = DialogHelperFactory.createDialogHelper(context);
                // Title, message (with the movie name filled in), yes label, no label, then the
                // callback for the two buttons.
                dialog.showTwoButtonsSimple(context.getResources().getString(R.string.appName),
                        context.getResources().getString(R.string.msg_delete_fav_movie, clickedMovie.getName()),
                        context.getResources().getString(R.string.txt_yes),
                        context.getResources().getString(R.string.txt_no),
                        new BaseDialogHelper.TwoButtonCallback() {
                            @Override
                            public void onPositive() {


                                AppSettings preferences = SettingsProvider.createDefault().createPreferences(view.getContext());
                                // If the preferences call or the tracking call throws
                                // JSONException, onMovieDeleted is skipped and only the stack
                                // trace is printed. The dialog is still dismissed below.
                                try {
                                    preferences.setLanguage(clickedMovie.getId());
                                    AnalyticsHelper.trackMovieFavorited(clickedMovie.getId(), clickedMovie.getName(), false);
                                    listener.onMovieDeleted();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                dialog.dismiss();
                            }

                            @Override
                            public void onNegative() {
                                dialog.dismiss();
                            }
                        });

            }
        });
    }


    /**
     * Takes the caller's list object as it is. FavoriteAdapter passes the same list it keeps in
     * its own movies field.
     */
    public void setMovies(List<FavoriteItem> movies) {
        this.movies = movies;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MovieViewHolder instances.
        bindMovieViewHolder((MovieViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;

        holder = createMovieViewHolder(viewGroup, viewType);

        return holder;
    }

    @Override
    public int getItemCount() {
        // FavoriteAdapter constructs this adapter with a null list, so null must count as zero
        // rows.
        if (movies == null) return 0;
        return movies.size();
    }

    public interface OnMovieClickListener {
        void onMovieDeleted();
        void onMovieClicked(String movieId);
    }

    public static class MovieViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView posterView;

        ImageView deleteView;


        public MovieViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tviMovie);
            posterView = (ImageView) itemView.findViewById(R.id.iviMovie);
            deleteView = (ImageView) itemView.findViewById(R.id.iviDelete);
        }
    }
}
