/*
 * Feeds a RecyclerView from a mixed List<Object>: Movie items become trailer rows, ad view items
 * become ad rows and any other object a placeholder row. getItemViewType and onBindViewHolder
 * branch on the same instanceof tests, and onCreateViewHolder inflates the matching layout, so
 * each bound holder's cast matches its item. Trailer rows load an image with Glide and forward
 * clicks to a TrailerClickListener; the list can be swapped or cleared with a full refresh. Rows
 * fade in as they first appear past the furthest position seen, while placeholders animate on
 * every bind.
 */
package unnamed;

import android.content.Context;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;

import java.util.List;

import lat.fandango.framework.app.common.view.component.ads.FandangoAdView;

public class TrailerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; only
     * these three values are produced.
     */
    private final static int TRAILER_TYPE = 0;
    private final static int AD_TYPE = 1;
    private final static int PLACEHOLDER_TYPE = 2;
    private Context context;
    private List<Object> movieList;
    /**
     * Receives trailer and buy-ticket clicks; it must be non-null once a trailer row is tapped.
     */
    private TrailerClickListener trailersListener;

    public TrailerListAdapter(Context context, List<Object> movies, TrailerClickListener requestListener) {
        this.context = context;
        this.trailersListener = requestListener;
        // The caller's list is kept by reference, so clearMovies empties that same list and later
        // changes to it show after a refresh.
        movieList = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Rows are inflated with attachToRoot false so the RecyclerView attaches each row itself.
        switch (viewType) {
            case TRAILER_TYPE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.trailer_item, parent, false);
                return new TrailerViewHolder(itemView);
            case AD_TYPE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_fandango_ad, parent, false);
                return new AdViewHolder(itemView);
            case PLACEHOLDER_TYPE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.placeholder_item_trailer, parent, false);
                return new PlaceholderViewHolder(itemView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The holder type matches here because getItemViewType ran the same instanceof tests for
        // this position.
        Object item = getItem(position);
        if (item instanceof Movie) {

            final Movie movie = (Movie) item;
            final TrailerViewHolder trailerHolder = (TrailerViewHolder) holder;

            // With no trailer video the URL stays null and Glide is given a null model; otherwise
            // the URL is built from the trailer image at the pixel size of movie_media_width,
            // rounded to an int.
            String imageUrl = null;
            if (movie.getTrailerVideo() != null) {
                int posterHeightDimen = Math.round(context.getResources().getDimension(R.dimen.movie_media_width));
                imageUrl = AppUtils.buildImageUrlWidth(movie.getTrailerVideo().getImage(), posterHeightDimen);
            }
            RequestOptions options = new RequestOptions();
            // centerCrop scales the image to fill the poster view; the placeholder shows while
            // loading.
            options.centerCrop()
                    .placeholder(R.drawable.ic_placeholder_horizontal);

            // Bind movie poster image
            Glide.with(context).load(imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        // The play overlay is hidden when the image fails and shown once it is
                        // ready; returning false lets Glide still update the target itself.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            trailerHolder.playTrailerLayout.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            trailerHolder.playTrailerLayout.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .apply(options)
                    .into(trailerHolder.posterImage);

            // Bind movie title
            if (movie.getName() != null) {
                trailerHolder.titleText.setText(movie.getName());
            } else {
                // Cleared explicitly because a recycled holder may still show a previous movie's
                // title.
                trailerHolder.titleText.setText("");
            }

            // Bind movie subtitle
            if (movie.getReleaseDate() != null && !movie.getReleaseDate().isEmpty()
                    && movie.getDurationMinutes() != null && !movie.getDurationMinutes().isEmpty()) {
                String comeSoon = context.getResources().getString(R.string.txt_of);
                // Every space in the formatted day-month text is widened to the txt_of string,
                // e.g. "D M" becomes "D <txt_of> M"; the duration text is then appended with no
                // separator added here.
                String date = AppUtils.formatDayMonth(movie.getReleaseDate()).replace(" ", " " + comeSoon + " ");
                String duration = MovieFilter.formatSubtitle(movie.getDurationMinutes());
                String subtitle = date + duration;
                trailerHolder.dateText.setText(subtitle);
            } else {
                // Cleared for the same recycling reason as the title.
                trailerHolder.dateText.setText("");
            }

            // Title taps are forwarded to movieLayout so both share the trailer handler.
            trailerHolder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trailerHolder.movieLayout.performClick();
                }
            });

            trailerHolder.movieLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes both videos; the same fixed section name goes with every trailer
                    // click from this adapter.
                    trailersListener.onTrailerClicked(movie, movie.getJwplayerVideo(), movie.getTrailerVideo(), "Trailer from tab");
                }
            });

            trailerHolder.buyTicketsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // false is passed as canShowMediaControls on every buy click.
                    trailersListener.onBuyTicketsClicked(movie, false);
                }
            });

        }
        else if (item instanceof FandangoAdView) {

            // An ad view may still hang off the container it was last bound into, and a view can
            // have only one parent, so it is detached from that parent before being added here.
            FandangoAdView adView = (FandangoAdView) item;
            AdViewHolder adHolder = (AdViewHolder) holder;

            // Emptying the container first keeps a recycled holder from showing an earlier ad next
            // to this one.
            adHolder.adContainer.removeAllViews();
            ViewGroup viewGroup = (ViewGroup)adView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(adView);
            }
            adHolder.adContainer.addView(adView);
            // The divider is added after the ad so it follows it in the container.
            adHolder.adContainer.addView(adHolder.dividerView);
        }

        // Uses getAdapterPosition rather than the position argument; placeholder rows pulse on
        // every bind without touching mLastPosition.
        if (PLACEHOLDER_TYPE == getItemViewType(holder.getAdapterPosition())) {
            animatePlaceHolder(holder.itemView);
        } else if (holder.getAdapterPosition() > mLastPosition) {
            animate(holder.itemView);
            mLastPosition = holder.getAdapterPosition();
        }
    }

    /**
     * Highest adapter position already faded in; starting at -1 lets position 0 animate. Neither
     * updateMovies nor clearMovies resets it.
     */
    private int mLastPosition = -1;

    private void animatePlaceHolder(View viewToAnimate) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.animate_placeholder_carousel);
        viewToAnimate.startAnimation(animation);
    }

    private void animate(View viewToAnimate) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_up);
        viewToAnimate.startAnimation(animation);
    }

    @Override
    public int getItemViewType(int position) {

        Object item = getItem(position);
        if (item instanceof Movie) {
            return TRAILER_TYPE;
        }
        else if (item instanceof FandangoAdView) {
            return AD_TYPE;
        }
        // Anything that is neither a Movie nor an ad view, null included, becomes a placeholder.
        return PLACEHOLDER_TYPE;
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty instead of throwing.
        if (movieList == null) {
            return 0;
        } else {
            return movieList.size();
        }
    }

    /**
     * Replaces the items of this adapter and refreshes it.
     *
     * @param movies New movies to show. This list will replace any
     *               existing ones.
     */
    public void updateMovies(List<Object> movies) {
        // Replaces the reference without copying; a null argument is allowed and getItemCount then
        // reports zero.
        movieList = movies;
        notifyDataSetChanged();
    }

    public void clearMovies() {
        // Clears in place, so the list the caller supplied is emptied too.
        movieList.clear();
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return movieList.get(position);
    }

    public interface TrailerClickListener {
        void onTrailerClicked(Movie movie, Trailer jwplayerVideo, Trailer fandangoVideo, String sectionName);

        void onBuyTicketsClicked(Movie movie, boolean canShowMediaControls);
    }

    public static class TrailerViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView dateText;
        Button buyTicketsButton;
        ImageView posterImage;
        ImageView playTrailerImage;
        RelativeLayout movieLayout;
        RelativeLayout playTrailerLayout;
        LinearLayout trailerLayout;


        /**
         * Each child is looked up once so later binds reuse the references.
         */
        public TrailerViewHolder(View itemView) {
            super(itemView);

            trailerLayout = (LinearLayout) itemView.findViewById(R.id.llaTrailer);
            movieLayout = (RelativeLayout) itemView.findViewById(R.id.rlaMovie);
            playTrailerLayout = (RelativeLayout) itemView.findViewById(R.id.rlaPlayTrailer);
            titleText = (TextView) itemView.findViewById(R.id.tviMovieTitle);
            dateText = (TextView) itemView.findViewById(R.id.tviDate);
            buyTicketsButton = (Button) itemView.findViewById(R.id.btnBuyTickets);
            posterImage = (ImageView) itemView.findViewById(R.id.iviMoviePoster);
            playTrailerImage = (ImageView) itemView.findViewById(R.id.iviPlayTrailer);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;
        View dividerView;

        public AdViewHolder(View itemView) {
            super(itemView);
            // contentBanner holds the ad; the divider reference is re-added to it on each bind.
            adContainer = (LinearLayout) itemView.findViewById(R.id.contentBanner);
            dividerView = itemView.findViewById(R.id.lineDividerView);
        }
    }

    public static class PlaceholderViewHolder extends RecyclerView.ViewHolder{
        LinearLayout container;
        View divider;

        public PlaceholderViewHolder(View itemView) {
            // Looks up no children; a placeholder row only gets the animation from
            // onBindViewHolder.
            super(itemView);
        }
    }
}
