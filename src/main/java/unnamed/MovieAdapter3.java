/*
 * Shows movies as poster-and-title rows, using the same see-more sentinel row keyed on
 * AppUtils.seeMoreLabel. Binding loads a density-scaled poster and rebuilds a status badge
 * container each time. It also stores the Movie as the content view's tag, so the click handler
 * reads whichever movie is currently bound. setMovies diffs the new list against the old one with
 * DiffUtil when an old list exists, so RecyclerView receives granular insert, remove, move and
 * change events instead of a full redraw. A null list counts as zero rows.
 */
package unnamed;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import lat.fandango.framework.app.common.view.component.layout.StatusMovieLayout;

public class MovieAdapter3 extends RecyclerView.Adapter {

    private List<Movie> mMovies;
    private Context mContext;
    private MovieListener mListener;

    public MovieAdapter3(Context context, List<Movie> mDataSet, MovieListener listener) {
        this.mContext = context;
        this.mMovies = mDataSet;
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MovieViewHolder holder = createMovieHolder(parent, viewType);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MovieViewHolder viewHolder = (MovieViewHolder) holder;

        bindMovieHolder(viewHolder, position);
    }

    public MovieViewHolder createMovieHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With a null root, LayoutInflater ignores the layout_ attributes on the item's root
        // element, and RecyclerView then gives the row default layout params.
        View v = inflater.inflate(R.layout.item_movie_home, null);
        MovieViewHolder mh = new MovieViewHolder(v);
        return mh;
    }

    public void bindMovieHolder(MovieViewHolder holder, int position) {

        Movie movie = this._getItem(position);

        //check if show more item
        if (movie.getId().equals(AppUtils.seeMoreLabel)) {
            //hide movie info, show seeMore button
            holder.contentLayout.setVisibility(View.GONE);
            // Both visibilities are reset here because a recycled holder may come from a regular
            // movie row.
            holder.showMoreLayout.setVisibility(View.VISIBLE);

            holder.showMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onShowMoreClicked2();
                }
            });

        } else {
            // Restores content visibility for a holder that may last have shown the see-more row.
            holder.showMoreLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);

            // Screen density is read so the full-quality poster URL can be scaled to physical
            // pixels.
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

            //setup poster image
            if ((movie.getPosterImage() != null) && (movie.getPosterImage().getUrl() != null) && !(movie.getPosterImage().getUrl().equals(""))) {
                int movieImageSize = 300;

                // The width dimension is capped at 300 px. For example, 360 px becomes 300 before
                // any URL is built.
                int movieWidth = mContext.getResources().getDimensionPixelSize(R.dimen.movie_item_fragment_width);

                if (movieWidth > movieImageSize) {
                    movieWidth = movieImageSize;
                }

                // Only the full-quality URL receives the density, while the low-quality URL uses
                // just the capped width.
                String posterLink = AppUtils.buildImageUrlScaled(movie.getPosterImage().getUrl(), movieWidth, displayMetrics.density);
                String lowQualityLink = AppUtils.buildImageUrlWidthLowQuality(movie.getPosterImage().getUrl(), movieWidth);

                ImageLoader.load(holder.posterImage, mContext, (Object) posterLink, lowQualityLink, R.drawable.ic_placeholder_vertical);
            }

            // Old badges are removed first so that rebinding a recycled holder does not stack
            // several StatusMovieLayouts.
            holder.statusLayout.removeAllViews();

            if ((movie.getStatus() != null) && !(movie.getStatus().equals(""))) {
                StatusMovieLayout statusMovieLayout = new StatusMovieLayout(mContext, movie.getStatus());
                holder.statusLayout.addView(statusMovieLayout);
                holder.statusLayout.setVisibility(View.VISIBLE);

            } else {
                holder.statusLayout.setVisibility(View.GONE);
            }

            //show the movie title
            holder.titleText.setText(movie.getName());

            //set the click action
            holder.contentLayout.setTag(movie);

            // The handler reads the view's tag instead of a captured variable, so it always uses
            // the movie from the latest bind. A null tag or a non-Movie tag makes the tap a no-op,
            // and fromSeeMore is always false from this adapter.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((view.getTag() == null) || !(view.getTag() instanceof Movie)) {
                        return;
                    }
                    mListener.onMovieClicked((Movie) view.getTag(), false);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        int count = 0;

        // A null list is allowed, for example before setMovies is first called, and is reported as
        // an empty adapter.
        if (mMovies == null) {
            return 0;
        }

        count = mMovies.size();

        return count;
    }

    public class MovieViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        LinearLayout itemContainer;
        LinearLayout contentLayout;
        RelativeLayout showMoreLayout;
        LinearLayout statusLayout;
        TextView titleText;
        ImageView posterImage;

        public MovieViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rla_movieItem);
            posterImage = (ImageView) itemView.findViewById(R.id.ivi_movie);
            titleText = (TextView) itemView.findViewById(R.id.tvi_movieTitle);
            statusLayout = (LinearLayout) itemView.findViewById(R.id.lla_movieStatus);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.rla_content);
            showMoreLayout = (RelativeLayout) itemView.findViewById(R.id.rla_showMore);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.contentItem);
        }
    }

    // ======== Helpers ========

    public void setMovies(List<Movie> newMovies) {

        //no previous data
        if (mMovies == null) {
            // With no previous list there is nothing to diff: the whole list is redrawn.
            mMovies = newMovies;
            notifyDataSetChanged();
            return;
        }

        // The diff must be computed while mMovies still holds the old list. newMovies must be
        // non-null here because the callback calls size() on it. DiffUtil.calculateDiff runs
        // synchronously on the calling thread.
        DiffUtil.DiffResult diffResult = getDiff(mMovies, newMovies);

        // The field is swapped before dispatching, so that when RecyclerView reacts to the update
        // events it sees the new size and items.
        mMovies = newMovies;

        diffResult.dispatchUpdatesTo(this);
    }

    private Movie _getItem(int position) {
        return mMovies.get(position);
    }

    private DiffUtil.DiffResult getDiff(final List<Movie> oldMovies, final List<Movie> newMovies) {

        // Identity is the movie id, and contents are compared by name only. A movie whose poster
        // or status changed but whose name did not is reported as unchanged and is not rebound.
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldMovies.size();
            }

            @Override
            public int getNewListSize() {
                return newMovies.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Movie oldMovie = oldMovies.get(oldItemPosition);
                Movie newMovie = newMovies.get(newItemPosition);

                // A null entry on either side is never the same item, so it shows up as a removal
                // plus an insertion. Non-null movies must have a non-null id.
                if (oldMovie == null || newMovie == null) {
                    return false;
                }

                return oldMovie.getId().equals(newMovie.getId());
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

                // DiffUtil calls this only for pairs that areItemsTheSame accepted, so both movies
                // are non-null here.
                String oldMovieTitle = oldMovies.get(oldItemPosition).getName();
                String newMovieTitle = newMovies.get(newItemPosition).getName();

                // A missing title on either side counts as changed, which forces that row to be
                // rebound.
                if (oldMovieTitle == null || newMovieTitle == null) {
                    return false;
                } else {
                    return oldMovieTitle.equals(newMovieTitle);
                }

            }

        });
    }

    public interface MovieListener {
        /**
         * fromSeeMore lets a shared listener tell sources apart; this adapter always passes false.
         */
        void onMovieClicked(Movie movie, boolean fromSeeMore);
        void onShowMoreClicked2();
    }

}
