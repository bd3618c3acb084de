/*
 * Fills a vertical card with one theater's showtimes for one movie: a header with the theater
 * name, distance and movie type, a horizontal list of times, an error text and a more-showtimes
 * link. Styled attributes fill the header when the view is built. Callers then set the listener
 * and the theater and movie info, and call either setShowTimes or showNoShowTimesMessage, which
 * switch between the list and the error text. Clicks on the theater name and on the link go to the
 * ShowTimesListener, which is read only at click time.
 */
package lat.fandango.framework.app.common.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lat.fandango.framework.app.common.view.ui.FandangoTextView;

import unnamed.R;
import unnamed.AppUtils;
import unnamed.ShowtimeAdapter;
import unnamed.Movie;
import unnamed.Showtime2;
import unnamed.Theater;

/**
 * Vista para mostrar los horarios de una película en un cine
 */

public class FandangoShowTimesLayout extends LinearLayout {
    private TextView  tvi_theatername;
    private TextView tvi_distance;
    private ImageView ico_before;
    private LinearLayout lla_header;
    private TextView tvi_typeMovie;
    private TextView moreShowTimesTextView;
    RecyclerView showTimesRecyclerView;
    FandangoTextView movieTimesErrorTextView;
    /**
     * Read inside each click handler, so it must be set before the theater name or the
     * more-showtimes link can be clicked.
     */
    private ShowTimesListener mListener;

    /**
     * Listener para los clics sobre la película y sobre el cine
     */
    public interface ShowTimesListener {
        public void onTheaterClick(Theater theatersModel);
        public void onMovieClick(Movie moviesModel);
    }

    public FandangoShowTimesLayout(Context context) {
        super(context);
        init(null);
    }

    public FandangoShowTimesLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FandangoShowTimesLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_showtimes_fandango, this, true);
        // The attributes are read only after every view has been looked up, because the setters
        // called below write into those views.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FandangoShowtimesLayout);

        tvi_theatername = (TextView) findViewById(R.id.tvi_theatername);
        tvi_distance = (TextView) findViewById(R.id.tvi_distance);
        ico_before = (ImageView) findViewById(R.id.ivi_ico_before);
        tvi_typeMovie = (TextView) findViewById(R.id.tvi_typeMovie);
        showTimesRecyclerView = (RecyclerView) findViewById(R.id.showtimes_container);
        movieTimesErrorTextView = (FandangoTextView) findViewById(R.id.tvi_movietimeserror);
        lla_header = (LinearLayout) findViewById(R.id.lla_header);
        moreShowTimesTextView = (TextView) findViewById(R.id.moreShowTimesTextView);

        // setDistance and setTypeMovie pass a missing attribute straight to setText, while
        // setTheaterName turns a missing name into an empty string.
        if (typedArray != null) {
            setTheaterName(typedArray.getString(R.styleable.FandangoShowtimesLayout_theater_name));
            setDistance(typedArray.getString(R.styleable.FandangoShowtimesLayout_distance));
            setTypeMovie(typedArray.getString(R.styleable.FandangoShowtimesLayout_type_movie));
            _setBeforeIcon(typedArray.getDrawable(R.styleable.FandangoShowtimesLayout_icon_before));
            typedArray.recycle();


        }
    }

    public void setListener(ShowTimesListener listener) {
        mListener = listener;
    }

    public void setMovieInfo(final Movie moviesModel){
        // The link is shown only when AppUtils reports a network connection; its click hands the
        // movie captured here to onMovieClick.
        if (!AppUtils.isNetworkConnected(getContext())) {
            moreShowTimesTextView.setVisibility(View.GONE);
        } else {
            moreShowTimesTextView.setVisibility(View.VISIBLE);
            moreShowTimesTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onMovieClick(moviesModel);
                }
            });
        }
    }

    public void setTheaterInfo(final Theater theatersModel) {
        // If either the id or the name is missing, the name is blanked and any earlier click
        // listener is removed.
        if (theatersModel.getId() == null || theatersModel.getName() == null) {
            tvi_theatername.setText("");
            tvi_theatername.setOnClickListener(null);
        } else {
            tvi_theatername.setText(theatersModel.getName());
            tvi_theatername.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onTheaterClick(theatersModel);
                }
            });
        }
    }

    private void setTheaterName(String theatername) {
        if (theatername != null) {
            tvi_theatername.setText(theatername);
        } else {
            tvi_theatername.setText("");
        }
    }

    public void setTypeMovie(String type_movie){
        tvi_typeMovie.setText(type_movie);
    }

    public void setDistance(String distance) {
        tvi_distance.setText(distance);
    }

    /**
     * The drawable is set as the view's background, not as its image source.
     */
    private void _setBeforeIcon(Drawable drawable) {ico_before.setBackgroundDrawable(drawable);}

    public void showNoShowTimesMessage(String mesage, final Movie mMovie) {

        // The message is compared, ignoring case, with these two resource strings; only a match
        // makes the more-showtimes link visible. mesage must not be null, because equalsIgnoreCase
        // is called on it.
        ArrayList<String> noShowTimeText = new ArrayList<>();
        noShowTimeText.add(getResources().getString(R.string.txt_have_no_show_times));
        noShowTimeText.add(getResources().getString(R.string.no_showtime));
        boolean hasShowtime = false;
        for (String data : noShowTimeText) {
            if (mesage.equalsIgnoreCase(data)) {
                hasShowtime = true;
                break;
            }
        }
        // Showing the message hides the list, the header and the movie type, and setShowTimes
        // turns them back on.
        movieTimesErrorTextView.setText(mesage);
        movieTimesErrorTextView.setVisibility(View.VISIBLE);
        showTimesRecyclerView.setVisibility(View.GONE);
        lla_header.setVisibility(View.GONE);
        tvi_typeMovie.setVisibility(View.GONE);
        if (hasShowtime) {
            moreShowTimesTextView.setVisibility(View.VISIBLE);
            moreShowTimesTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onMovieClick(mMovie);
                }
            });
        } else {
            moreShowTimesTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Every call first restores the list layout and then decides between list and message. Only
     * the first language's entry in showTimes is used. A null languages list goes straight to the
     * no-showtime message; otherwise languages needs at least one entry and showTimes must not be
     * null.
     */
    public void setShowTimes(List<String> languages, HashMap<String, List<Showtime2>> showTimes, ShowtimeAdapter.ShowtimeListener listener, boolean enableLateShowTime, Movie mMovie) {
        movieTimesErrorTextView.setVisibility(View.GONE);
        showTimesRecyclerView.setVisibility(View.VISIBLE);
        lla_header.setVisibility(View.VISIBLE);
        tvi_typeMovie.setVisibility(View.VISIBLE);
        ico_before.setVisibility(View.VISIBLE);
        if (languages == null) {
            this.showNoShowTimesMessage(getResources().getString(R.string.no_showtime), mMovie);
        } else {
            List<Showtime2> showTimeList = showTimes.get(languages.get(0));
            // Filtering runs only when late showtimes are enabled, and it removes entries from the
            // list held in showTimes itself, not from a copy.
            if (enableLateShowTime && showTimeList != null) {
                // Quita los horarios inactivos y vuelve a recorrer la lista desde el inicio
                for (int i = 0; i < showTimeList.size(); i++) {
                    if (!showTimeList.get(i).isActive()) {
                        showTimeList.remove(i);
                        // The loop's i++ turns -1 into 0. For example, [active, inactive,
                        // inactive] loses index 1 twice and ends as [active].
                        i = -1;
                    }
                }
            }
            // A missing list, or one left empty by filtering, shows R.string.no_showtime, which
            // matches the compared strings, so the more-showtimes link stays visible.
            if (showTimeList != null && showTimeList.size() > 0) {
                ShowtimeAdapter showtimeAdapter = new ShowtimeAdapter(getContext(), showTimeList, listener, enableLateShowTime);
                showTimesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                showTimesRecyclerView.setAdapter(showtimeAdapter);
            } else {
                this.showNoShowTimesMessage(getResources().getString(R.string.no_showtime), mMovie);
            }
        }
    }
}
