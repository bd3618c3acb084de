/*
 * Shows theater search hits as cards in a RecyclerView, each with a favorite heart, distance,
 * ticket icon and an optional show more / show less row. Clicks are forwarded to a
 * TheaterClickListener. A heart tap flips the hit's favorite flag before reporting, a card tap
 * requests directions, and the expand row flips showAll and reports the new value. Flipping
 * showAll only changes the flag; rows redraw when setTheaters supplies a list and calls
 * notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import lat.fandango.framework.app.common.view.ui.FandangoHeartButton;

public class TheaterAdapter3 extends RecyclerView.Adapter {

    List<TheaterHit> theaters;
    /**
     * Starts collapsed; the expand row toggles it and setShowAll overwrites it.
     */
    private boolean showAll = false;
    Context context;
    /**
     * Index of the row that becomes the "more" control when collapsed; it equals
     * SearchRepository's SIZE_MAX, whose collapsed list of six includes index 5.
     */
    private static final int SIZE_MAX = 5;
    /**
     * Holds whichever theater was bound last; the click handlers re-read their theater by adapter
     * position instead.
     */
    TheaterHit currentTheater;
    TheaterClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createTheaterViewHolder builds every holder.
        bindViewHolder((TheaterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTheaterViewHolder(parent, viewType);
    }

    public interface TheaterClickListener {
        void onFavoriteToggled(TheaterHit theater);
        void onShowAllChanged(boolean showAll);
        void onDirectionsRequested(String objectID, String name);
    }

    public TheaterAdapter3(Context context, List<TheaterHit> theaters, TheaterClickListener listener) {
        this.theaters = theaters;
        this.context = context;
        this.listener = listener;
    }

    public TheaterHit getTheater(int position) {
        return theaters.get(position);
    }

    public TheaterViewHolder createTheaterViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the RecyclerView does not supply layout parameters to
        // the item's root.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.search_theater_item, null);
        TheaterViewHolder theaterViewHolder = new TheaterViewHolder(v);
        return theaterViewHolder;
    }

    public void bindViewHolder(final TheaterViewHolder holder, int i) {
        currentTheater = getTheater(i);
        holder.theaterName.setText(currentTheater.getName());
        holder.heartButton.setChecked(currentTheater.isFavorite());

        holder.heartButton.setOnclickListener(new FandangoHeartButton.LikeClickListener() {
            @Override
            public void onLikeClick(@org.jetbrains.annotations.NotNull ViewGroup viewGroup) {
                // The holder can be detached or its item removed between bind and click;
                // NO_POSITION means there is nothing to act on.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                TheaterHit t = getTheater(holder.getAdapterPosition());
                // The model flag is flipped before the listener is told, so a rebind shows the new
                // state. SearchRepository.toggleFavorite decides between add and remove from
                // stored settings, not from this flag.
                boolean liked = !t.isFavorite();
                t.setFavorite(liked);
                listener.onFavoriteToggled(t);
            }
        });
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                TheaterHit t = getTheater(holder.getAdapterPosition());
                listener.onDirectionsRequested(t.getObjectID(), t.getName());
            }
        });

        // A distance of 0 means unknown (no location fix or zero coordinates), so a placeholder is
        // shown; positive meters are formatted compactly.
        if (currentTheater.getDistance() > 0) {
            holder.distanceText.setText(AppUtils.formatCompactNumberText(currentTheater.getDistance(),0));
        } else {
            holder.distanceText.setText("-- KM");
        }

        // The ticket icon appears only when sellingEnabled is exactly 1; any other value hides it.
        if (currentTheater.getSellingEnabled() == 1) {
            holder.ticketIcon.setVisibility(View.VISIBLE);
            holder.ticketIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ticket_active));
        } else {
            holder.ticketIcon.setVisibility(View.GONE);
        }

        // Collapsed, index 5 hides its card and shows the "more" control, leaving five theaters
        // visible. Expanded, the last row keeps its card and also shows the "less" control. Any
        // other row shows only its card, and the else branch also resets recycled holders.
        if (i == SIZE_MAX && !showAll) {
            holder.cardView.setVisibility(View.GONE);
            holder.showLessIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_close));
            holder.showLessText.setText(context.getResources().getString(R.string.search_more));

            holder.showLessLayout.setVisibility(View.VISIBLE);
        } else if (showAll && i == (getItemCount()-1)) {
            holder.cardView.setVisibility(View.VISIBLE);
            holder.showLessIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_open));
            holder.showLessText.setText(context.getResources().getString(R.string.search_less));
            holder.showLessLayout.setVisibility(View.VISIBLE);
        } else {
            holder.cardView.setVisibility(View.VISIBLE);
            holder.showLessLayout.setVisibility(View.GONE);
        }

        // The listener is set on every row, but the layout is visible only on the control row.
        holder.showLessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no notify call here, so rows redraw only when new data arrives through
                // setTheaters.
                showAll = !showAll;
                listener.onShowAllChanged(showAll);
            }
        });

        holder.ticketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the ticket area shows a one-button notice whose button just dismisses
                // it.
                final BaseDialogHelper dialogHelper = DialogHelperFactory.createDialogHelper(context);
                dialogHelper.showSingleButton(
                        context.getString(R.string.txt_tickets_available),
                        "",
                        context.getString(R.string.txt_ok),
                        new BaseDialogHelper.OneButtonCallback() {
                            @Override
                            public void onNeutral() {
                                dialogHelper.dismiss();
                            }
                        }
                );
            }
        });
    }

    public void setTheaters(List<TheaterHit> theaters) {
        this.theaters = theaters;
        // Rebinds every row, which is also how a changed showAll gets applied.
        notifyDataSetChanged();
    }

    public void setShowAll(boolean showAll) {
        // Does not notify, so the change takes effect on the next bind, such as the one
        // setTheaters triggers.
        this.showAll = showAll;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (theaters == null) return 0;
        return theaters.size();
    }

    /**
     * Looks up the views of search_theater_item once per holder so binding can reuse them.
     */
    public static class TheaterViewHolder extends RecyclerView.ViewHolder {
        TextView theaterName;
        RelativeLayout showLessLayout;
        LinearLayout theaterLayout;
        TextView distanceText;
        CardView cardView;
        TextView showLessText;
        ImageView ticketIcon;
        ImageView showLessIcon;
        FandangoHeartButton heartButton;
        LinearLayout ticketLayout;
        public TheaterViewHolder(View v) {
            super(v);
            ticketLayout = (LinearLayout)v.findViewById(R.id.lla_ticket);
            theaterName = (TextView) v.findViewById(R.id.tviTheaterName);
            ticketIcon = (ImageView) v.findViewById(R.id.iviTicket);
            distanceText = (TextView) v.findViewById(R.id.tviDistance);
            showLessLayout = (RelativeLayout)v.findViewById(R.id.rlaShowLess);
            theaterLayout = (LinearLayout)v.findViewById(R.id.rlaTheater);
            cardView = (CardView)v.findViewById(R.id.theaterCardView);
            showLessText = (TextView)v.findViewById(R.id.tviLess);
            showLessIcon = (ImageView)v.findViewById(R.id.iviLess);
            // itemView is the same view as v once super(v) has run.
            heartButton = (FandangoHeartButton)itemView.findViewById(R.id.heartBtn);
        }
    }
}
