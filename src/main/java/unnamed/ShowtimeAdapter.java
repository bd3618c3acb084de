/*
 * Renders showtimes as time chips, each formatted with the app's time_format pattern and styled as
 * active or inactive according to isActive. Each bind stores the Showtime2 in the chip's tag. A
 * tap passes that tagged showtime to the listener, whether the chip is active or not. Every bind
 * also attaches a fade animation to the chip.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.List;

public class ShowtimeAdapter extends RecyclerView.Adapter {
    List<Showtime2> showtimes;
    Context context;

    private ShowtimeListener mListener;

    private boolean mIsSeeling;

    public interface ShowtimeListener {
        void onShowtimeSelected(Showtime2 showtime);
    }

    public ShowtimeAdapter(Context context, List<Showtime2> data, ShowtimeListener listener, boolean isSelling) {
        this.context = context;
        this.showtimes = data;
        this.mListener = listener;
        this.mIsSeeling = isSelling;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShowtimeHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShowtimeHolder((ShowtimeViewHolder) holder, position);
    }

    public ShowtimeViewHolder createShowtimeHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the adapter's own context rather than the parent's, so theming
        // follows the context passed to the constructor.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_movie_time_item, parent, false);

        ShowtimeViewHolder avh = new ShowtimeViewHolder(v);
        return avh;
    }

    public void bindShowtimeHolder(ShowtimeViewHolder holder, int position) {
        final Showtime2 showtime = showtimes.get(position);


        // getProviderTime is formatted with a pattern read from string resources, which lets the
        // pattern vary by locale.
        holder.timeText.setText(AppUtils.formatTime(showtime.getProviderTime(), context.getString(R.string.time_format)));

        if (showtime.isActive()) {
            holder.timeText.setBackgroundResource(R.drawable.movie_time_selector_enabled);

            //foreground ripple is only set from Marshmallow on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // View.setForeground exists only from API 23, so older devices get the selector
                // background without a ripple foreground.
                holder.timeText.setForeground(context.getDrawable(R.drawable.ripple_grid_item));
            }
            holder.timeText.setTextColor(context.getResources().getColor(R.color.textColorAccentPrimary));
        } else {
            holder.timeText.setBackgroundResource(R.drawable.movie_time_disabled);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Clears any ripple left over from an earlier active binding of this recycled
                // chip.
                holder.timeText.setForeground(null);
            }
            holder.timeText.setTextColor(context.getResources().getColor(R.color.textColorAccentSecondary));
        }

        holder.timeText.setTag(showtime);

        holder.timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // instanceof is false for a null tag, so a chip without a showtime ignores the
                // tap.
                if (!(v.getTag() instanceof Showtime2)) {
                    return;
                }

                Showtime2 s = (Showtime2) v.getTag();

                mListener.onShowtimeSelected(s);
            }
        });

        // A new animation is loaded and attached on every bind, so a recycled chip fades again
        // when it is redrawn.
        Animation fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.animate_showtime);
        // setFillAfter keeps the animation's final state applied after the animation ends.
        fadeAnimation.setFillAfter(true);
        holder.timeText.setAnimation(fadeAnimation);

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because size() is called on it without a check.
        return showtimes.size();
    }

    public class ShowtimeViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;

        public ShowtimeViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.movieTimeTextView);
        }
    }
}
