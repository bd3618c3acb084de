/*
 * Shows a list of named rating categories, each with five smile icons and a text label for the
 * chosen score. onBindViewHolder draws a row from its TheaterRating. A tap on an icon is handled
 * in RateViewHolder.onClick, which writes the new score into that same list item and redraws the
 * icons. It then calls the RateListener twice: onRateSelected with the item and its position, then
 * showText with the label. The adapter keeps the list object it is given rather than a copy, so a
 * host holding the same list sees each change directly.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class RateTheaterAdapter extends RecyclerView.Adapter<RateTheaterAdapter.RateViewHolder> {

    /**
     * Handed to every view holder; receives each tap's updated item and the label text to show.
     */
    private RateListener mRateTheaterAdapterListener;
    /**
     * The reference passed to the constructor or to updateRatings is used as is, and click
     * handlers change its items in place.
     */
    private List<TheaterRating> listRateTheater;
    /**
     * Used to read the label strings for scores 1 to 5, both when binding and when handling taps.
     */
    private Context mContext;

    public RateTheaterAdapter(List<TheaterRating> listRateTheater, RateListener listener, Context context) {
        this.mRateTheaterAdapterListener = listener;
        this.listRateTheater = listRateTheater;
        mContext = context;
    }

    public RateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rate_theater, parent, false);
        // Each holder keeps its own reference to the listener so its click handler can report
        // without going back through the adapter.
        return new RateViewHolder(view, mRateTheaterAdapterListener);
    }

    @Override
    public void onBindViewHolder(RateViewHolder holder, int position) {

        // The row's name label and the holder's stored rateName both come from the item's name.
        TheaterRating rate = listRateTheater.get(position);
        holder.nameView.setText(rate.getName());
        holder.setRateName(rate.getName());
        // The double score is truncated to an int before icons and label are chosen, so 3.7 would
        // draw three filled icons and the "good" label.
        int rating = (int) listRateTheater.get(position).getRating();
        // setRating only changes icons for 1 to 5; for 0 the else branch below empties them
        // instead.
        holder.setRating(rating);
        // A rating of 0 counts as not rated, so its icons are emptied and its label is cleared.
        if (rating > 0) {
            String text = "";
            // Scores 1 through 5 map to the poor, fair, good, very good and excellent strings;
            // text stays empty for any other positive value.
            switch (rating) {
                case 1:
                    text = mContext.getResources().getString(R.string.txt_rate_poor);
                    break;
                case 2:
                    text = mContext.getResources().getString(R.string.txt_rate_fair);
                    break;
                case 3:
                    text = mContext.getResources().getString(R.string.txt_rate_good);
                    break;
                case 4:
                    text = mContext.getResources().getString(R.string.txt_rate_very_good);
                    break;
                case 5:
                    text = mContext.getResources().getString(R.string.txt_rate_excellent);
                    break;
            }
            holder.ratingView.setText(text);
        } else {
            holder.star1.setImageResource(R.drawable.ic_smile_empty);
            holder.star2.setImageResource(R.drawable.ic_smile_empty);
            holder.star3.setImageResource(R.drawable.ic_smile_empty);
            holder.star4.setImageResource(R.drawable.ic_smile_empty);
            holder.star5.setImageResource(R.drawable.ic_smile_empty);
            holder.ratingView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return listRateTheater.size();
    }

    public void updateRatings(List<TheaterRating> listRatings) {
        listRateTheater = listRatings;
        // Redraws every row, because the whole list reference may have been replaced.
        notifyDataSetChanged();
    }

    /**
     * Declared as an inner class so onClick can reach the adapter's list and Context.
     */
    public class RateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        /**
         * Assigned at bind time from the item's name.
         */
        public String rateName;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;
        TextView ratingView;
        public RateListener listener;

        public RateViewHolder(View itemView, RateListener listener) {
            super(itemView);
            this.listener = listener;
            nameView = (TextView) itemView.findViewById(R.id.tviRateName);
            ratingView = (TextView) itemView.findViewById(R.id.tviRating);
            star1 = (ImageView) itemView.findViewById(R.id.iviStar1);
            star2 = (ImageView) itemView.findViewById(R.id.iviStar2);
            star3 = (ImageView) itemView.findViewById(R.id.iviStar3);
            star4 = (ImageView) itemView.findViewById(R.id.iviStar4);
            star5 = (ImageView) itemView.findViewById(R.id.iviStar5);
            // The holder handles all five icon taps itself and tells them apart by view id in
            // onClick.
            star1.setOnClickListener(this);
            star2.setOnClickListener(this);
            star3.setOnClickListener(this);
            star4.setOnClickListener(this);
            star5.setOnClickListener(this);
        }

        public void setRateName(String rateName) {
            this.rateName = rateName;
        }

        /**
         * Fills the first n icons with the filled smile and the rest with the empty one; for
         * example, 2 fills star1 and star2 and empties star3 to star5. Values other than 1 to 5
         * leave every icon as it was.
         */
        public void setRating(int rating) {
            switch (rating) {
                case 1:
                    star1.setImageResource(R.drawable.ic_smile);
                    star2.setImageResource(R.drawable.ic_smile_empty);
                    star3.setImageResource(R.drawable.ic_smile_empty);
                    star4.setImageResource(R.drawable.ic_smile_empty);
                    star5.setImageResource(R.drawable.ic_smile_empty);
                    break;
                case 2:
                    star1.setImageResource(R.drawable.ic_smile);
                    star2.setImageResource(R.drawable.ic_smile);
                    star3.setImageResource(R.drawable.ic_smile_empty);
                    star4.setImageResource(R.drawable.ic_smile_empty);
                    star5.setImageResource(R.drawable.ic_smile_empty);
                    break;
                case 3:
                    star1.setImageResource(R.drawable.ic_smile);
                    star2.setImageResource(R.drawable.ic_smile);
                    star3.setImageResource(R.drawable.ic_smile);
                    star4.setImageResource(R.drawable.ic_smile_empty);
                    star5.setImageResource(R.drawable.ic_smile_empty);
                    break;
                case 4:
                    star1.setImageResource(R.drawable.ic_smile);
                    star2.setImageResource(R.drawable.ic_smile);
                    star3.setImageResource(R.drawable.ic_smile);
                    star4.setImageResource(R.drawable.ic_smile);
                    star5.setImageResource(R.drawable.ic_smile_empty);
                    break;
                case 5:
                    star1.setImageResource(R.drawable.ic_smile);
                    star2.setImageResource(R.drawable.ic_smile);
                    star3.setImageResource(R.drawable.ic_smile);
                    star4.setImageResource(R.drawable.ic_smile);
                    star5.setImageResource(R.drawable.ic_smile);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Each branch follows the same order: redraw the icons, store the score on the item at
            // this row's layout position, report that item and position through onRateSelected,
            // then pass this row's ratingView and the label to showText so the listener sets the
            // text.
            if (v.getId() == R.id.iviStar1) {
                setRating(1);
                listRateTheater.get(getLayoutPosition()).setRating(1);
                listener.onRateSelected(listRateTheater.get(getLayoutPosition()), getLayoutPosition());
                listener.showText(ratingView, mContext.getResources().getString(R.string.txt_rate_poor));

            } else if (v.getId() == R.id.iviStar2) {
                setRating(2);
                listRateTheater.get(getLayoutPosition()).setRating(2);
                listener.onRateSelected(listRateTheater.get(getLayoutPosition()), getLayoutPosition());
                listener.showText(ratingView, mContext.getResources().getString(R.string.txt_rate_fair));

            } else if (v.getId() == R.id.iviStar3) {
                setRating(3);
                listRateTheater.get(getLayoutPosition()).setRating(3);
                listener.onRateSelected(listRateTheater.get(getLayoutPosition()), getLayoutPosition());
                listener.showText(ratingView, mContext.getResources().getString(R.string.txt_rate_good));

            } else if (v.getId() == R.id.iviStar4) {
                setRating(4);
                listRateTheater.get(getLayoutPosition()).setRating(4);
                listener.onRateSelected(listRateTheater.get(getLayoutPosition()), getLayoutPosition());
                listener.showText(ratingView, mContext.getResources().getString(R.string.txt_rate_very_good));

            } else if (v.getId() == R.id.iviStar5) {
                setRating(5);
                listRateTheater.get(getLayoutPosition()).setRating(5);
                listener.onRateSelected(listRateTheater.get(getLayoutPosition()), getLayoutPosition());
                listener.showText(ratingView, mContext.getResources().getString(R.string.txt_rate_excellent));
            }
        }
    }

    /**
     * onRateSelected receives the item after its score has already been changed; showText is given
     * the label view and the text to put on it.
     */
    public interface RateListener {

        void onRateSelected(TheaterRating rating, int position);

        void showText(TextView textView, String text);
    }
}
