/*
 * Shows theater rows with a name and a heart favorite toggle, or placeholder "ghost" rows that
 * blink. One constructor takes only a row count, and the other takes a list and a listener.
 * Binding shows real data when mGhost is true and the placeholder state otherwise. The item count
 * comes from the list when one is set, and from the given count otherwise. Tapping the heart flips
 * the Theater's favorite flag in place before notifying the listener.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import lat.fandango.framework.app.common.view.ui.FandangoHeartButton;

public class TheaterAdapter2 extends RecyclerView.Adapter {

    private List<Theater> mTheaters = null;
    private Context mContext;
    /**
     * When true, rows bind real theaters, so mTheaters must be non-null; when false, every row is
     * a placeholder.
     */
    private boolean mGhost = false;
    /**
     * Used as the row count only while mTheaters is null.
     */
    private int mTheatersSize;
    private TheaterListener mListener;

    public interface TheaterListener {
        void onTheaterClick(Theater theater);

        void onTheaterFavorited(Theater theater);
    }

    /**
     * Leaves both mTheaters and mListener null, so it is only usable with mGhost false, where rows
     * never read the list or fire the listener.
     */
    public TheaterAdapter2(Context mContext, int theatersSize, boolean mGhost) {
        this.mContext = mContext;
        this.mGhost = mGhost;
        this.mTheatersSize = theatersSize;
    }

    public TheaterAdapter2(Context mContext, List<Theater> theaters, TheaterListener listener, boolean mGhost) {
        this.mContext = mContext;
        this.mTheaters = theaters;
        this.mListener = listener;
        this.mGhost = mGhost;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        TheaterViewHolder holder = createTheaterHolder(parent, viewType);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TheaterViewHolder viewHolder = (TheaterViewHolder) holder;

        bindTheaterHolder(viewHolder, position);
    }

    public TheaterViewHolder createTheaterHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_theater_home, parent, false);
        TheaterViewHolder mh = new TheaterViewHolder(v);
        return mh;
    }

    public void bindTheaterHolder(TheaterViewHolder holder, int position) {
        if (mGhost) {
            // Final so the click and heart listeners can capture it.
            final Theater theater = mTheaters.get(position);

            holder.nameText.setText(theater.getName());

            holder.nameText.setTag(theater);
            holder.theaterLayout.setTag(theater);

            // The handlers use the captured theater, so a tap reports the theater from this bind
            // even though the same theater is also stored as a tag.
            holder.theaterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onTheaterClick(theater);
                }
            });

            // Sets the heart to the current model state on every bind, so a recycled row does not
            // keep another theater's heart.
            holder.heartButton.setChecked(theater.isFavorite());

            holder.heartButton.setOnclickListener(new FandangoHeartButton.LikeClickListener() {
                @Override
                public void onLikeClick(ViewGroup likeButton) {
                    // The flag is flipped before the callback, so the listener receives the new
                    // state. For example, a theater with isFavorite false is reported with true.
                    theater.setFavorite(!theater.isFavorite());
                    mListener.onTheaterFavorited(theater);
                }
            });
        } else {
            // A placeholder row has its text and background reset and then blinks to signal
            // loading.
            holder.clearGhostState();
            AnimationHelper.startBlinkAnimation(holder.nameText);
        }
    }

    @Override
    public int getItemCount() {
        // For example, the count constructor with 5 gives five placeholder rows, while a list of 3
        // gives three rows whatever mTheatersSize holds.
        return mTheaters != null ? mTheaters.size() : mTheatersSize;
    }


    public class TheaterViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout theaterLayout;
        public TextView nameText;
        FandangoHeartButton heartButton;

        public TheaterViewHolder(View itemView) {
            super(itemView);
            heartButton = (FandangoHeartButton) itemView.findViewById(R.id.heartBtn);
            theaterLayout = (RelativeLayout) itemView.findViewById(R.id.lla_homeTheaterItem);
            nameText = (TextView) itemView.findViewById(R.id.tvi_name);
        }

        public void clearGhostState() {
            // LOLLIPOP is API 21, so only API 22 and above clear the text and apply the rounded
            // placeholder background; older devices keep the row as it was.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                nameText.setText("");
                nameText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.xml_round_rect_ghosting_bg));
            }
        }
    }

    public void setTheaters(List<Theater> theaters) {
        // Once a list is set, the count comes from it and mTheatersSize is ignored, and every row
        // is rebound.
        this.mTheaters = theaters;
        this.notifyDataSetChanged();
    }


}
