/*
 * Binds a list of showtimes to list rows, each showing one time formatted with the time_format
 * string and styled as active or inactive. getView reuses recycled rows and stores the row's
 * showtime as its tag. A click handler reads that tag back and passes the showtime to the
 * MovieTimeClickListener given at construction.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class MovieTimeAdapter extends BaseAdapter {

    // ---------------------------
    // FIELDS
    // ---------------------------

    Context context;
    /**
     * Assigned straight from the constructor argument and may be null, in which case getCount
     * reports zero rows.
     */
    private List<Showtime2> mMovieTimes;
    private MovieTimeClickListener mListener;

    // ---------------------------
    // CONSTRUCTORS
    // ---------------------------

    public MovieTimeAdapter(Context context, List<Showtime2> movieTimes, MovieTimeClickListener listener) {
        super();
        this.context = context;
        this.mMovieTimes = movieTimes;
        this.mListener = listener;
    }

    // ---------------------------
    // METHODS - OVERRIDE BASE
    // ---------------------------

    @Override
    public int getCount() {
        return mMovieTimes == null ? 0 : mMovieTimes.size();
    }

    @Override
    public Object getItem(int position) {
        return getMovieTime(position);
    }

    /**
     * Indexes the list directly, so it needs a non-null list and a position from 0 to
     * getCount()-1.
     */
    public Showtime2 getMovieTime(int position) {
        return mMovieTimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get or construct the view.
        if (convertView == null) {
            // Inflates only when no recycled row is offered. A recycled row keeps its earlier
            // content, so the text, background, color, tag and click handler below are set again
            // on every call.
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.item_movie_time_item, parent, false);
        }

        // Populate and return the constructed view.
        Showtime2 movieTime = getMovieTime(position);
        TextView tviMovieTime = (TextView) convertView.findViewById(R.id.movieTimeTextView);
        tviMovieTime.setText(AppUtils.formatTime(movieTime.getProviderTime(), context.getString(R.string.time_format)));

        // Both branches set a background and a text color, so a reused row does not keep the
        // previous showtime's style.
        if (movieTime.isActive()) {
            tviMovieTime.setBackgroundResource(R.drawable.movie_time_selector_enabled);

            //noinspection AndroidLintNewApi
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) tviMovieTime.setForeground(context.getDrawable(R.drawable.ripple_grid_item));
            tviMovieTime.setTextColor(context.getResources().getColor(R.color.textColorAccentPrimary));
        } else {
            tviMovieTime.setBackgroundResource(R.drawable.movie_time_disabled);
            tviMovieTime.setTextColor(context.getResources().getColor(R.color.textColorAccentSecondary));
        }

        // The tag is refreshed on every bind. Because the click handler reads the tag rather than
        // capturing the item, it reports the showtime shown in the row at click time, even after
        // the row is reused, and for inactive times as well.
        convertView.setTag(movieTime);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on a view whose tag is not a showtime are ignored.
                if (!(v.getTag() instanceof Showtime2)) return;
                Showtime2 movieTime = (Showtime2) v.getTag();
                mListener.onMovieTimeClicked(movieTime);
            }
        });

        return convertView;
    }

    // ---------------------------
    // LISTENERS
    // ---------------------------

    /**
     * An interface that is used to proxy the user interaction with the view
     * of a row in the set of available movie times.
     */
    public interface MovieTimeClickListener {
        void onMovieTimeClicked(Showtime2 showtime);
    }
}
