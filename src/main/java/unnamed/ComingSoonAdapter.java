/*
 * Turns a mixed list of coming-soon movies and ad views into RecyclerView rows, showing each movie
 * as a poster with a release date whose precision depends on the movie's date unit. Item typing,
 * ad reparenting, placeholder handling and taps follow the same scheme as the billboard grid,
 * except that taps report isComingSoon as true. Each bind stores its movie in the currentMovie
 * field, which is shared by all rows, so the field holds only the last bound movie. Rows are
 * inflated against the parent with attachToRoot false, so their layout params resolve against the
 * RecyclerView.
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
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lat.fandango.framework.app.common.view.component.ads.FandangoAdView;

public class ComingSoonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These unit values are matched against getFromDateUpTo to choose how much of the release date
     * to show.
     */
    public static final String MONTH_UNIT = "MONTH";
    public static final String DAY_UNIT = "DAY";
    public static final String YEAR_UNIT = "YEAR";
    private static final int MOVIE_TYPE = 0;
    private static final int AD_TYPE = 1;
    Context context;
    Movie currentMovie;
    List<Object> movies;
    private ComingSoonListener comingSoonListener;

    public ComingSoonAdapter(Context context, List<Object> movies, ComingSoonListener listener) {
        this.context = context;
        this.comingSoonListener = listener;
        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View convertView;
        switch (viewType) {
            case MOVIE_TYPE:
                // Passing the parent with attachToRoot false lets the layout params resolve while
                // leaving attachment to the RecyclerView.
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_coming_soon, viewGroup, false);
                viewHolder = new ComingSoonViewHolder(convertView);
                break;
            case AD_TYPE:
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_fandango_ad, viewGroup, false);
                viewHolder = new AdViewHolder(convertView);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);

        if (item instanceof Movie) {
            currentMovie = (Movie) item;
            String fromDate = currentMovie.getFromDate();
            ComingSoonViewHolder comingSoonViewHolder = ((ComingSoonViewHolder) holder);

            try {
                // A movie with no release date has its date line hidden entirely.
                if (fromDate == null) {
                    comingSoonViewHolder.releaseDateView.setVisibility(View.GONE);
                } else {
                    // The stored date is parsed with a fixed US-locale pattern. A string that does
                    // not match throws ParseException, which the catch below handles.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
                    Date date = simpleDateFormat.parse(fromDate);
                    String formattedDate = "";

                    // The three checks are independent. DAY shows day, short month and year; MONTH
                    // shows month and year; YEAR shows only the year. A unit that matches none
                    // leaves formattedDate empty, so the line shows blank. A null getFromDateUpTo
                    // throws NullPointerException on equals, which also lands in the catch.
                    if (currentMovie.getFromDateUpTo().equals(DAY_UNIT)) {
                        simpleDateFormat.applyPattern("dd MMM yyyy");
                        formattedDate = simpleDateFormat.format(date);
                    }

                    if (currentMovie.getFromDateUpTo().equals(MONTH_UNIT)) {
                        simpleDateFormat.applyPattern("MMM yyyy");
                        formattedDate = simpleDateFormat.format(date);
                    }

                    if (currentMovie.getFromDateUpTo().equals(YEAR_UNIT)) {
                        simpleDateFormat.applyPattern("yyyy");
                        formattedDate = simpleDateFormat.format(date);
                    }

                    comingSoonViewHolder.releaseDateView.setVisibility(View.VISIBLE);
                    comingSoonViewHolder.releaseDateView.setText(formattedDate);

                }
            } catch (Exception ex) {
                // On any exception the raw date string is shown unformatted.
                comingSoonViewHolder.releaseDateView.setText(fromDate);
            }


            if (currentMovie.getPosterImage() != null && currentMovie.getPosterImage().getUrl() != null
                    && !currentMovie.getPosterImage().getUrl().equals("")) {
                // Same width rule as the billboard: the item dimension in pixels, capped at 500.
                int height = context.getResources().getDimensionPixelSize(R.dimen.movie_item_fragment_width);
                int maxImageWidth = 500;
                int positionWidth = height;
                if (height > maxImageWidth)
                    positionWidth = maxImageWidth;
                String imageUrl = AppUtils.buildImageUrlWidth(currentMovie.getPosterImage().getUrl(), positionWidth);
                String imageLowQuality = AppUtils.buildImageUrlWidthLowQuality(currentMovie.getPosterImage().getUrl(), positionWidth);
                ImageLoader.load(comingSoonViewHolder.posterView, context, (Object) imageUrl, imageLowQuality, R.drawable.ic_placeholder_vertical);
            } else {
                // Without a poster URL the placeholder replaces whatever this recycled holder
                // showed before.
                comingSoonViewHolder.posterView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_placeholder_vertical));
            }


            if (currentMovie.getId() != null) {
                // Set currentMovie
                comingSoonViewHolder.itemLayout.setTag(currentMovie);
                // The movie is read back from the tag rather than from currentMovie. This matters
                // because currentMovie is overwritten by every later bind.
                comingSoonViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null) {
                            if (view.getTag() instanceof Movie) {
                                comingSoonListener.onMovieClick((Movie) view.getTag(), true);
                            }
                        }
                    }
                });

            } else {
                // Placeholder rows (null id) get no tag and no listener, so they cannot be tapped.
                comingSoonViewHolder.itemLayout.setTag(null);
                comingSoonViewHolder.itemLayout.setOnClickListener(null);
            }

            // Placeholder rows use the carousel placeholder animation; real rows use scale-alpha.
            if (currentMovie.getId() == null) {
                animatePlaceHolder(holder.itemView);
            } else {
                animate(holder.itemView);
            }
        } else {
            AdViewHolder adHolder = (AdViewHolder) holder;
            FandangoAdView adView = (FandangoAdView) item;
            // The ad view may still sit in another container. It must be detached first, because
            // addView throws for a child that already has a parent.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            adHolder.bannerContainer.removeAllViews();
            adHolder.bannerContainer.addView(adView);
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

    public Object getItem(int position) {
        // There is no bounds or null check here, so callers must pass positions below
        // getItemCount.
        return movies.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (movies == null)
            return 0;
        return movies.size();
    }

    public void setItems(List<Object> movies) {
        this.movies = movies;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Non-Movie items are typed as ads, matching the cast in onBindViewHolder's else branch.
        int type = -1;
        Object item = getItem(position);
        if (item instanceof Movie) {
            type = MOVIE_TYPE;
        } else {
            type = AD_TYPE;
        }

        return type;
    }

    public void clearItems() {
        // Clears the list object held by reference, which is the one given to the constructor or
        // to setItems.
        movies.clear();
        notifyDataSetChanged();
    }


    /**
     * Caches the poster, the release-date text and the clickable layout of a movie row.
     */
    public static class ComingSoonViewHolder extends RecyclerView.ViewHolder {

        ImageView posterView;
        RelativeLayout itemLayout;
        TextView releaseDateView;

        public ComingSoonViewHolder(View v) {
            super(v);
            posterView = (ImageView) v.findViewById(R.id.iviEstreno);
            releaseDateView = (TextView) v.findViewById(R.id.tviFechaEstreno);
            itemLayout = (RelativeLayout) v.findViewById(R.id.rlaMovieItem);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout bannerContainer;

        public AdViewHolder(View v) {
            super(v);
            bannerContainer = (LinearLayout) v.findViewById(R.id.contentBanner);
        }
    }

    /**
     * This adapter always reports true for isComingSoon.
     */
    public interface ComingSoonListener {
        void onMovieClick(Movie movie, boolean isComingSoon);
    }
}
