/*
 * Adapter for a list of theaters that may be mixed with ad rows. The backing List<Object> holds
 * Theater items, and anything else is treated as an ad slot. getItemViewType picks the layout from
 * the element's class, onCreateViewHolder inflates a theater card or an ad container, and
 * onBindViewHolder fills it. Card taps and heart toggles go to the TheaterActionListener given at
 * construction. Ad rows read a flag set while binding the row at position 0, so whether ads show
 * depends on that first theater.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lat.fandango.framework.app.common.view.ui.FandangoHeartButton;

public class TheaterAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int THEATER_TYPE = 0;
    private static final int AD_TYPE = 1;

    public Context context;
    TheaterActionListener actionListener;
    public AppSettings theaterHelper;
    /**
     * May hold Theater objects and ad placeholders. It is null until set, which getItemCount
     * treats as an empty list.
     */
    private List<Object> theaterList;
    private boolean fromChain;
    /**
     * Starts true, so ad rows stay hidden until position 0 is bound with a non-ticketing theater.
     * After that it keeps the value from the latest bind of that row.
     */
    private boolean isTicketingTheater = true;

    /**
     * Leaves the list null, so setTheaters must supply it before any rows appear.
     */
    public TheaterAdapter4(Context context, TheaterActionListener actionListener, boolean fromChain) {
        this.context = context;
        this.actionListener = actionListener;

        this.fromChain = fromChain;
    }

    public TheaterAdapter4(Context context, List<Object> theaters, TheaterActionListener actionListener, boolean fromChain) {
        this.context = context;
        this.theaterList = theaters;
        this.actionListener = actionListener;
        this.fromChain = fromChain;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case THEATER_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theater_card, parent, false);
                holder = new TheaterViewHolder(view, actionListener);
                break;
            case AD_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fandango_ad_theater, parent, false);
                holder = new AdViewHolder(view);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        Object obj = getTheater(position);
        if (obj instanceof Theater) {
            final Theater theater = (Theater) obj;
            final TheaterViewHolder theaterViewHolder = (TheaterViewHolder) holder;
            // The first theater decides for the whole list whether ad rows are shown. Ad rows
            // bound before this row use the earlier value.
            if (position == 0)
                isTicketingTheater = theater.isTicketingTheater();

            theaterViewHolder.nameText.setText(theater.getName());
            // A distance of zero or below is shown as a placeholder instead of a formatted number.
            if (theater.getDistance() > 0)
                theaterViewHolder.distanceText.setText(AppUtils.formatCompactNumberText(theater.getDistance(), 0));
            else
                theaterViewHolder.distanceText.setText("-- KM");
            // Recycled holders can come from either branch, so both branches set the visibility of
            // the like icon, ticket icon and ticket layout explicitly.
            if (theater.isSellingEnabled()) {
                theaterViewHolder.likeIcon.setVisibility(View.VISIBLE);
                theaterViewHolder.ticketIcon.setVisibility(View.VISIBLE);
                theaterViewHolder.ticketLayout.setVisibility(View.VISIBLE);
                theaterViewHolder.ticketIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ticket_active));

            } else {

                theaterViewHolder.ticketIcon.setVisibility(View.GONE);
                theaterViewHolder.ticketLayout.setVisibility(View.GONE);
                theaterViewHolder.likeIcon.setVisibility(View.VISIBLE);
            }

            theaterViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onTheaterSelected(theater);
                }
            });

            // Tapping the ticket area only shows an informational dialog whose OK button dismisses
            // it.
            theaterViewHolder.ticketLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BaseDialogHelper dialog = DialogHelperFactory.createDialogHelper(context);
                    dialog.showSingleButton(context.getString(R.string.txt_tickets_available),
                            "",
                            context.getString(R.string.txt_ok),
                            new BaseDialogHelper.OneButtonCallback() {
                                @Override
                                public void onNeutral() {
                                    dialog.dismiss();
                                }
                            });
                }
            });

            theaterViewHolder.heartButton.setChecked(theater.isFavorite());
            float rating = 0;
            // The average is a string parsed to float. An average of 0, or no rating at all, shows
            // "--" after the label.
            if (theater.getRating() != null)
                rating = Float.parseFloat(theater.getRating().getAverage());
            if (rating != 0) {
                String ratingavg = AppUtils.formatOneDecimal(rating);
                theaterViewHolder.ratingText.setText(context.getResources().getString(R.string.txt_theater_experience) + " " + ratingavg);
            } else {
                theaterViewHolder.ratingText.setText(context.getResources().getString(R.string.txt_theater_experience) + " --");
            }
            // The Theater is stored as a tag on these views so that listeners, such as the heart
            // button's, can recover it.
            theaterViewHolder.nameText.setTag(theater);
            theaterViewHolder.cardLayout.setTag(theater);
            theaterViewHolder.heartButton.setTag(theater);
            theaterViewHolder.itemContainer.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            final AdViewHolder adHolder = (AdViewHolder) holder;
            // For ticketing lists the ad slot is hidden entirely.
            if (isTicketingTheater) {
                adHolder.bannerContainer.setVisibility(View.GONE);
            } else {
                adHolder.bannerContainer.setVisibility(View.VISIBLE);
                // Clears the container first, because a recycled holder may still hold an ad view
                // from an earlier bind.
                adHolder.bannerContainer.removeAllViews();
                View banner = AdProvider.instance.getBannerView();
                View mpuAd = AdProvider.instance.getMpuView();
                // the last row shows the banner, other ad rows the MPU
                if (mpuAd != null) {
                    // Nothing is added when no MPU view is available, even for the last row. For
                    // example, with 6 items the row at position 5 gets the banner and earlier ad
                    // rows get the MPU.
                    if ((getItemCount() - 1) == position)
                        adHolder.bannerContainer.addView(banner);
                    else
                        adHolder.bannerContainer.addView(mpuAd);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (this.theaterList == null)
            return 0;
        return this.theaterList.size();
    }

    /**
     * Keeps the given list reference and redraws every row.
     */
    public void setTheaters(List<Object> theaters) {
        this.theaterList = theaters;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (getTheater(position) instanceof Theater)
            return THEATER_TYPE;
        else
            return AD_TYPE;
    }

    /**
     * Throws if the list is null or the position is out of range, so callers pass positions below
     * getItemCount.
     */
    public Object getTheater(int position) {
        return this.theaterList.get(position);
    }

    /**
     * Holds one theater card's views and handles heart taps for it.
     */
    public static class TheaterViewHolder extends RecyclerView.ViewHolder implements FandangoHeartButton.LikeClickListener {
        public TextView nameText;
        public TextView distanceText;
        public TextView ratingText;
        public LinearLayout cardLayout;
        public LinearLayout itemContainer;
        public LinearLayout ticketLayout;
        public ImageView distanceIcon;
        public ImageView ticketIcon;
        public ImageView likeIcon;
        public TheaterActionListener actionListener;
        FandangoHeartButton heartButton;

        public TheaterViewHolder(View itemView, TheaterActionListener actionListener) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tviTheaterName);
            distanceText = (TextView) itemView.findViewById(R.id.tviDistance);
            ratingText = (TextView) itemView.findViewById(R.id.tviRating);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.llaTheaterCard);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.itemLayout);
            ticketLayout = (LinearLayout) itemView.findViewById(R.id.lla_ticket);
            distanceIcon = (ImageView) itemView.findViewById(R.id.iviDistance);
            ticketIcon = (ImageView) itemView.findViewById(R.id.iviTicket);
            likeIcon = (ImageView) itemView.findViewById(R.id.iviLike);
            heartButton = (FandangoHeartButton) itemView.findViewById(R.id.heartBtn);
            // Registers this holder as the heart's like listener, so onLikeClick runs on each tap.
            heartButton.setOnclickListener(this);
            this.actionListener = actionListener;
        }

        @Override
        public void onLikeClick(ViewGroup theaterCardLayout) {
            // Relies on the passed layout carrying a Theater tag; without one the tap is ignored.
            Theater theater = (Theater) theaterCardLayout.getTag();

            if (theater == null)
                return;
            // Flips the favorite flag on the Theater object itself, then passes that theater to
            // onChainSelected.
            theater.setFavorite(!theater.isFavorite());
            actionListener.onChainSelected(theater);
        }
    }




    /**
     * Ad row holder that keeps only the container that ad views are added to.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout bannerContainer;
        public AdViewHolder(View itemView) {
            super(itemView);
            bannerContainer = (LinearLayout) itemView.findViewById(R.id.contentBanner);
        }
    }

    /**
     * Receives card taps and heart toggles from theater rows.
     */
    public interface TheaterActionListener {
        void onTheaterSelected(Theater theater);

        void onChainSelected(Theater theater);
    }

}
