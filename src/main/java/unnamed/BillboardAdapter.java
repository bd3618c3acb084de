/*
 * Turns a mixed list of movies and ad views into RecyclerView rows, choosing a row type per item
 * and binding either a poster card or an ad banner. getItemViewType and onBindViewHolder split
 * items the same way: a Movie becomes a movie row, and anything else is treated as an ad view and
 * cast to one, so the list may hold only those two kinds. Taps on a movie card go to the
 * BillboardListener with the coming-soon flag false. The list passed in or given to setItems is
 * held by reference, so clearItems empties that same list.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import lat.fandango.framework.app.common.view.component.ads.FandangoAdView;
import lat.fandango.framework.app.common.view.component.layout.StatusMovieLayout;

public class BillboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MOVIE_TYPE = 0;
    private static final int AD_TYPE = 1;
    private BillboardListener billboardListener;
    private List<Object> billboardList;
    private Context context;


    public BillboardAdapter(Context context, List<Object> billboardItems, BillboardListener listener) {
        this.context = context;
        this.billboardList = billboardItems;
        this.billboardListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows nothing until setItems supplies data.
        if (billboardList == null)
            return 0;
        return billboardList.size();
    }

    public List<Object> getMovies() {
        return billboardList;
    }

    public Object getItem(int position) {
        return billboardList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View convertView;
        switch (viewType) {
            case MOVIE_TYPE:
                // The switch handles only the two constants that getItemViewType produces; any
                // other type would leave viewHolder null.
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_billboard, null);
                viewHolder = new MovieViewHolder(convertView);
                break;
            case AD_TYPE:
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_fandango_ad, null);
                viewHolder = new AdViewHolder(convertView);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a Movie becomes AD_TYPE, which is why the non-movie branch of
        // onBindViewHolder casts straight to the ad view.
        int type = -1;
        Object item = getItem(position);
        if (item instanceof Movie) {
            type = MOVIE_TYPE;
        } else {
            type = AD_TYPE;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);

        if (item instanceof Movie) {
            Movie currentMovie = (Movie) item;
            final MovieViewHolder movieViewHolder = ((MovieViewHolder) holder);

            if (currentMovie.getPosterImage() != null && currentMovie.getPosterImage().getUrl() != null
                    && !currentMovie.getPosterImage().getUrl().equals("")) {
                context.getResources().getDisplayMetrics();
                // The requested image width is the item dimension in pixels, capped at 500. A
                // dimension of 640px asks for 500-wide images, and one of 360px asks for 360. The
                // same width feeds both the full and the low-quality URL, and the vertical
                // placeholder shows until loading finishes.
                int height = context.getResources().getDimensionPixelSize(R.dimen.movie_item_fragment_width);
                int maxImageWidth = 500;
                int positionWidth = height;
                if (height > maxImageWidth)
                    positionWidth = maxImageWidth;
                String imageUrl = AppUtils.buildImageUrlWidth(currentMovie.getPosterImage().getUrl(), positionWidth);
                String imageLowQuality = AppUtils.buildImageUrlWidthLowQuality(currentMovie.getPosterImage().getUrl(), positionWidth);
                ImageLoader.load(movieViewHolder.posterView, context, (Object) imageUrl, imageLowQuality, R.drawable.ic_placeholder_vertical);
            } else {
                // Without a usable poster URL the placeholder is set directly, which also replaces
                // any poster left from the movie this recycled holder showed before.
                movieViewHolder.posterView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_placeholder_vertical));
            }

            // Recycled holders still carry the previous movie's status layout, so it is removed
            // before a new one may be added.
            movieViewHolder.statusContainer.removeAllViews();

            if (currentMovie.getStatus() != null && !currentMovie.getStatus().equals("")) {

                StatusMovieLayout statusMovieLayout = new StatusMovieLayout(context, currentMovie.getStatus());
                movieViewHolder.statusContainer.addView(statusMovieLayout);
                movieViewHolder.statusContainer.setVisibility(View.VISIBLE);

            } else {
                movieViewHolder.statusContainer.setVisibility(View.GONE);
            }


            if (currentMovie.getId() != null) {
                // Set currentMovie
                movieViewHolder.itemLayout.setTag(currentMovie);
                // The listener reads the movie back from the view tag at click time, so it reports
                // the movie most recently bound to this holder rather than one captured earlier.
                movieViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null) {
                            if (view.getTag() instanceof Movie) {
                                billboardListener.onMovieClick((Movie) view.getTag(), false);
                            }
                        }
                    }
                });

            } else {
                // Movies without an id are placeholders. Their tag and listener are cleared so a
                // recycled card cannot report an earlier movie.
                movieViewHolder.itemLayout.setTag(null);
                movieViewHolder.itemLayout.setOnClickListener(null);
            }

            // Placeholders get the carousel placeholder animation; real movies, like ads, get the
            // scale-alpha animation.
            if (currentMovie.getId() == null) {
                animatePlaceHolder(holder.itemView);
            } else {
                animate(holder.itemView);
            }
        } else {
            FandangoAdView adView = (FandangoAdView) item;
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // A View can have only one parent, and addView throws if the child still has one. The
            // ad view is therefore detached from wherever it was last shown, such as another
            // recycled holder, and any ad left in this banner is dropped before it is added.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            adViewHolder.bannerContainer.removeAllViews();
            adViewHolder.bannerContainer.addView(adView);
            animate(holder.itemView);
        }
    }

    private void animatePlaceHolder(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.animate_placeholder_carousel);
        view.startAnimation(animation);
    }

    private void animate(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_alpha);
        view.startAnimation(animation);
    }

    public void setItems(List<Object> billboardItems) {
        this.billboardList = billboardItems;
        // notifyDataSetChanged rebinds every row because no finer-grained change is known.
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Empties the held list in place; the same list object stays in use afterwards.
        this.billboardList.clear();

        notifyDataSetChanged();
    }


    /**
     * Holder for an ad row; bannerContainer is where the ad view is attached during binding.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout bannerContainer;

        private AdViewHolder(View v) {
            super(v);
            bannerContainer = (LinearLayout) v.findViewById(R.id.contentBanner);

        }
    }


    /**
     * Holder for a movie row that caches the poster image, the clickable item layout and the
     * container for the status badge.
     */
    public static class MovieViewHolder extends RecyclerView.ViewHolder {
        ImageView posterView;
        RelativeLayout itemLayout;
        LinearLayout statusContainer;

        private MovieViewHolder(View v) {
            super(v);
            posterView = (ImageView) v.findViewById(R.id.iviCartelera);
            itemLayout = (RelativeLayout) v.findViewById(R.id.rlaMovieItem);
            statusContainer = (LinearLayout) v.findViewById(R.id.llaStatusMovie);
        }
    }


    /**
     * Callback for movie taps; this adapter always passes false for isComingSoon.
     */
    public interface BillboardListener {
        void onMovieClick(Movie movie, boolean isComingSoon);
    }
}
