/*
 * Feeds a RecyclerView a mixed list of showtimes, ad views and placeholder rows, and picks each
 * row's layout from the item's runtime class. onCreateViewHolder inflates one of three layouts for
 * the type that getItemViewType returns, and onBindViewHolder fills it. Showtime rows get the
 * movie, theater, time, poster, status, distance and start text, plus click handlers that report
 * to a GoNowListener. The adapter works on the list passed to its constructor, and setItems and
 * showPlaceholders replace that list's contents in place. mLastPosition carries over between binds
 * so that each non-placeholder row fades in only the first time it is reached while scrolling
 * down.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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

import java.util.ArrayList;
import java.util.List;

import lat.fandango.framework.app.common.view.component.ads.FandangoAdView;
import lat.fandango.framework.app.common.view.component.layout.StatusMovieLayout;

public class GoNowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Pixel offsets read once in the constructor and applied to the hour button on every bind, in
     * both selling states.
     */
    private int paddingVertical;
    private int paddingHorizontal;
    /**
     * Backing list shared with the caller: the constructor keeps this reference, and setItems
     * clears and refills this same object. It may hold Showtime, PlaceholderItem or ad objects.
     */
    private List<Object> goNowMovieTimes;
    private final GoNowListener mGoNowListener;

    /**
     * View type ids returned by getItemViewType; the placeholder value -1 is also tested literally
     * at the end of onBindViewHolder.
     */
    private static final int PLACEHOLER_TYPE = -1;
    private static final int GONOW_TYPE = 0;
    private static final int AD_TYPE = 1;

    /**
     * Highest adapter position that has already played the fade-up animation; -1 means none yet.
     * setItems does not reset it.
     */
    private int mLastPosition = -1;

    public GoNowAdapter(Context context, List<Object> movieGoNowList, GoNowListener goNowListener) {
        this.goNowMovieTimes = movieGoNowList;
        this.context = context;
        paddingVertical = context.getResources().getDimensionPixelOffset(R.dimen.buttom_go_now_vertical);
        paddingHorizontal = context.getResources().getDimensionPixelOffset(R.dimen.buttom_go_now_horizontal);
        mGoNowListener = goNowListener;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object instanceof Showtime) {
            return GONOW_TYPE;
        } else if (object instanceof PlaceholderItem) {
            return PLACEHOLER_TYPE;
        } else {
            return AD_TYPE;
        }
    }

    /**
     * No bounds check: callers pass positions in 0..getItemCount()-1.
     */
    public Object getItem(int position) {
        return goNowMovieTimes.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return goNowMovieTimes == null ? 0 : goNowMovieTimes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null for any view type other than the three constants.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType){
            case GONOW_TYPE:
                View view = inflater.inflate(R.layout.gonow_item, parent, false);
                viewHolder = new GoNowViewHolder(view);
                break;

            case AD_TYPE:
                View viewAd = inflater.inflate(R.layout.layout_fandango_ad, parent, false);
                viewHolder = new AdViewHolder(viewAd);
                break;

            case PLACEHOLER_TYPE:
                View typeViewPlaceHolder = inflater.inflate(R.layout.item_content_placeholder, parent, false);
                viewHolder = new PlaceholderViewHolder(typeViewPlaceHolder);
                break;
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding dispatches on the item's class, the same test getItemViewType uses, so the
        // holder cast in each branch matches the layout created for that type.
        final Object obj = getItem(position);

        if (obj instanceof Showtime) {

            // Holders are recycled, so every view below is set in both branches of each check. A
            // showtime whose id is null is not bound at all.
            final GoNowViewHolder goNowViewHolder = (GoNowViewHolder)holder;
            final Showtime showtime = (Showtime) obj;

            // Logica para carga de valores del item
            if (showtime.getId()!= null) {
                goNowViewHolder.movieTitle.setText(showtime.getMovie().getName());
                goNowViewHolder.theaterName.setText(showtime.getTheater().getName());
                goNowViewHolder.hourButton.setText(AppUtils.formatTimeOfDay(showtime.getEventDate()));
                // A poster is requested only for a non-null, non-empty URL; otherwise the vertical
                // placeholder drawable is set directly.
                if(showtime.getMovie().getPosterImage() !=null && showtime.getMovie().getPosterImage().getUrl()!=null && !showtime.getMovie().getPosterImage().getUrl().equals("")) {

                    DisplayMetrics display = context.getResources().getDisplayMetrics();
                    // Both URLs derive from the same poster URL and the movie_go_now_width
                    // dimension rounded to whole pixels, and the full one is also scaled by screen
                    // density. Both go to ImageLoader together with the placeholder drawable.
                    final String imageURL = AppUtils.buildImageUrlScaled(showtime.getMovie().getPosterImage().getUrl(), Math.round(context.getResources().getDimension(R.dimen.movie_go_now_width)), display.density);
                    final String imageUrlLowQuality = AppUtils.buildImageUrlWidthLowQuality(showtime.getMovie().getPosterImage().getUrl(), Math.round(context.getResources().getDimension(R.dimen.movie_go_now_width)));

                    ImageLoader.loadImage(goNowViewHolder.posterView, context, (Object) imageURL, imageUrlLowQuality, R.drawable.ic_placeholder_vertical);

                } else {
                    goNowViewHolder.posterView.setImageResource(R.drawable.ic_placeholder_vertical);
                }
                // Cleared first so a recycled row never keeps the status view of its previous
                // movie.
                goNowViewHolder.statusContainer.removeAllViews();
                if(showtime.getMovie().getStatus()!= null && !showtime.getMovie().getStatus().equals("")) {

                    StatusMovieLayout statusLayout = new StatusMovieLayout(context, showtime.getMovie().getStatus());
                    goNowViewHolder.statusContainer.addView(statusLayout);
                    goNowViewHolder.statusContainer.setVisibility(View.VISIBLE);
                } else {
                    goNowViewHolder.statusContainer.setVisibility(View.GONE);
                }

                // The selling flag chooses the active or inactive button style; the same flag
                // decides what a tap on the button does.
                if (showtime.isSellingEnabled()) {
                    goNowViewHolder.hourButton.setBackgroundResource(R.drawable.round_buttom_go_now);
                    goNowViewHolder.hourButton.setTextColor(context.getResources().getColor(R.color.textColorAccentPrimary));
                    goNowViewHolder.hourButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                } else {
                    goNowViewHolder.hourButton.setBackgroundResource(R.drawable.round_buttom_go_now_inactive);
                    goNowViewHolder.hourButton.setTextColor(context.getResources().getColor(R.color.textColorAccentSecondary));
                    goNowViewHolder.hourButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                }

                if (showtime.getDistanceText() != null) {
                    goNowViewHolder.locationIcon.setVisibility(View.VISIBLE);
                    goNowViewHolder.distanceText.setVisibility(View.VISIBLE);
                    // Number and lower-cased unit are joined by a space, so parts "3" and "KM"
                    // show as "3 km". Only the number part is checked for null here.
                    String distanceText = showtime.getDistanceText() + " " + showtime.getDistanceTextUM().toLowerCase();
                    goNowViewHolder.distanceText.setText(distanceText);
                } else {
                    goNowViewHolder.locationIcon.setVisibility(View.GONE);
                    goNowViewHolder.distanceText.setVisibility(View.GONE);
                }
                if (showtime.getStartsInText() != null) {
                    goNowViewHolder.startsText.setVisibility(View.VISIBLE);
                    // The starts-in text is inserted into the txt_starts_go_now format string.
                    String timeText = context.getString(R.string.txt_starts_go_now, showtime.getStartsInText());
                    goNowViewHolder.startsText.setText(timeText);
                } else {
                    goNowViewHolder.startsText.setVisibility(View.GONE);
                }
                // The showtime is stored as each clickable view's tag so the handlers read the
                // item currently bound, not the one the holder first showed.
                goNowViewHolder.hourButton.setTag(showtime);
                goNowViewHolder.detailLayout.setTag(showtime);
                goNowViewHolder.movieLayout.setTag(showtime);

                goNowViewHolder.movieLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag();
                        if (!(tag instanceof Showtime)) return;
                        onMovieClick(((Showtime) tag).getMovie());
                    }
                });

                // The poster keeps its showtime under the keyed tag R.id.iviGoNow, and its click
                // handler reads it back with the same key.
                goNowViewHolder.posterView.setTag(R.id.iviGoNow, showtime);

                goNowViewHolder.posterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag(R.id.iviGoNow);
                        if (!(tag instanceof Showtime)) return;
                        onMovieClick(((Showtime) tag).getMovie());
                    }
                });

                goNowViewHolder.hourButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Object tag = view.getTag();
                        if (!(tag instanceof Showtime)) return;
                        Showtime clickedShowtime = (Showtime) tag;
                        // The selling flag is re-read from the tagged showtime at tap time. The
                        // theater comes from the captured showtime, which is the same item because
                        // these listeners are replaced on every bind.
                        if(clickedShowtime.isSellingEnabled()){
                            mGoNowListener.ScheduleClicked(clickedShowtime, showtime.getTheater());
                        } else {
                            mGoNowListener.showMessage(R.string.txt_message_no_ticket);
                        }
                    }
                });

                goNowViewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps on the detail area are forwarded to the hour button, so they either
                        // buy or show the no-ticket message under the same rule.
                        goNowViewHolder.hourButton.performClick();
                    }
                });
            }

        } else if (obj instanceof FandangoAdView) {

            FandangoAdView adview = (FandangoAdView) obj;
            AdViewHolder adholder = (AdViewHolder) holder;
            adholder.contentContainer.removeAllViews();

            // A View can have only one parent, and Android throws if addView receives a view that
            // still has one. The ad is therefore detached from whatever row showed it before.
            ViewGroup parent = (ViewGroup) adview.getParent();
            if(parent != null) parent.removeView(adview);

            // The divider is appended after the ad so it follows the ad in the container.
            adholder.contentContainer.addView(adview);
            adholder.contentContainer.addView(adholder.divider);

        } else if(obj instanceof PlaceholderItem) {

            PlaceholderViewHolder placeholderViewHolder = (PlaceholderViewHolder)holder;
            // A fresh placeholder layout is inflated on every bind and replaces the container's
            // previous child.
            View placeholder = LayoutInflater.from(context).inflate(R.layout.placeholder_item_gonow, null);
            placeholderViewHolder.container.removeAllViews();
            placeholderViewHolder.container.addView(placeholder);

        }

        // Placeholder rows restart their carousel animation on every bind. Other rows fade up only
        // when their position passes mLastPosition, so scrolling back does not replay it. Example:
        // once rows 0 to 5 have animated, mLastPosition is 5; binding row 3 again plays nothing,
        // while binding row 6 animates and sets it to 6.
        if (-1 == getItemViewType(holder.getAdapterPosition())){
            animatePlaceHolder(holder.itemView);
        } else if (holder.getAdapterPosition() > mLastPosition) {
            animate(holder.itemView);
            mLastPosition = holder.getAdapterPosition();
        }
    }

    /**
     * Shared by the row and poster click handlers.
     */
    private void onMovieClick(Movie movie) {
        mGoNowListener.MovieClicked(movie, false);
    }

    private void animatePlaceHolder(View view){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.animate_placeholder_carousel);
        view.startAnimation(animation);
    }

    private void animate(View view){
        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_up);
        AnimationUtils2.prepareView(null, view);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Replaces the content with ten PlaceholderItem entries, which map to the placeholder layout
     * and animate on every bind.
     */
    public void showPlaceholders() {
        List<Object> movieGoNows = new ArrayList<>();
        for (int i = 0; i < 10; i++) movieGoNows.add(new PlaceholderItem());
        setItems(movieGoNows);
    }

    /**
     * Empties and refills the constructor's list object rather than swapping references, so the
     * caller's list sees the change too; notifyDataSetChanged then rebinds every row. The argument
     * must not be that same list, since clearing it first would leave nothing to copy.
     */
    public void setItems(List<Object> movieGoNows) {
        goNowMovieTimes.clear();
        goNowMovieTimes.addAll(movieGoNows);
        notifyDataSetChanged();
    }


    // View Holders
    public class GoNowViewHolder extends RecyclerView.ViewHolder {
        ImageView posterView;
        LinearLayout contentLayout;
        LinearLayout statusContainer;
        LinearLayout detailLayout;
        RelativeLayout movieLayout;
        TextView movieTitle;
        TextView theaterName;
        TextView startsText;
        TextView distanceText;
        TextView buyText;
        Button hourButton;
        ImageView locationIcon;

        /**
         * Child views are found once by id here and reused on every bind.
         */
        public GoNowViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.llaContent);
            posterView = (ImageView) itemView.findViewById(R.id.iviGoNow);
            locationIcon = (ImageView) itemView.findViewById(R.id.iviLocation);
            statusContainer = (LinearLayout) itemView.findViewById(R.id.llaStatusMovie);
            movieTitle = (TextView) itemView.findViewById(R.id.tviMovieGoNow);
            theaterName = (TextView) itemView.findViewById(R.id.tviTheaterGoNow);
            startsText = (TextView) itemView.findViewById(R.id.tviTimeGoNow);
            distanceText = (TextView) itemView.findViewById(R.id.tviDistanceGoNow);
            hourButton = (Button) itemView.findViewById(R.id.btnHourGoNow);
            buyText = (TextView) itemView.findViewById(R.id.tviBuyGoNow);
            movieLayout = (RelativeLayout) itemView.findViewById(R.id.rlaMovie);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.llaMovieDetail);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentContainer;
        View divider;

        public AdViewHolder(View itemView) {
            super(itemView);
            contentContainer = (LinearLayout) itemView.findViewById(R.id.contentBanner);
            // Kept so onBindViewHolder can add the divider back after clearing the container.
            divider = (View) itemView.findViewById(R.id.lineDividerView);
        }
    }

    public static class PlaceholderViewHolder extends RecyclerView.ViewHolder{
        LinearLayout container;

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.contentPlaceHolder);
        }
    }

    /**
     * Callbacks to the screen hosting the list. From this adapter, MovieClicked always receives
     * false for selectShows.
     */
    public interface GoNowListener {

        void ScheduleClicked(Showtime showtime, Theater theater);

        void MovieClicked(Movie movie, boolean selectShows);

        void showMessage(int resId);
    }

}
