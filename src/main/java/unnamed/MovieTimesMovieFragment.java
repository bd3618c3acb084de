/*
 * Shows the showtimes for one movie as a horizontal strip of dates above a list of theaters with
 * their times. It also has loading, empty and error states, an in-content banner and an
 * add-to-calendar action. The movie, theater and referrer ids come from the arguments;
 * onCreateView builds both lists and a MovieTimesPresenter, which is handed this fragment as its
 * MovieTimesView. Picking a date repeats the presenter request with that date. Showtime, ticket
 * and scroll events go up to the host, which must implement MovieFragmentListener or onAttach
 * throws.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lat.fandango.framework.app.common.view.component.ads.FandangoAdView;

public class MovieTimesMovieFragment extends Fragment
        implements MovieTimesView,
        MovieTimeDatesAdapter.DateSelectListener,
        TheaterSectionsAdapter.SectionListener,
        TheaterListAdapter.TheaterListener,
        ScrollCallback {

    // ---------------------------
    // CONSTANTS
    // ---------------------------

    public static final String ARG_MOVIE_ID = "movieId";
    public static final String ARG_THEATER_ID = "theaterId";
    public static final String ARG_MOVIE_REFERRED = "movie_referred";

    // ---------------------------
    // FIELDS
    // ---------------------------

    private String mMovieId;
    private String mTheaterId;
    private String mMovieReferred;
    private Context mContext;
    private MovieFragmentListener mContextListener;

    /**
     * Created in onCreateView; both date selection and theater selection go through it.
     */
    private MovieTimesListener movieTimePresenter;

    private MovieTimeDatesAdapter movieTimesDateAdapter;
    private TheaterSectionsAdapter recyclerAdapter;

    private RecyclerView movieTimesDatesRecyclerView;
    private RecyclerView movieTimesRecycler;

    private TextView tviMessage;
    private LinearLayout messageLinearLayout;
    private LinearLayout linearlayoutAddevent;
    private LinearLayout progressLayout;
    private LinearLayout contentBanner;

    private NestedScrollView sviMovies;
    /**
     * Layout listener from the latest scrollToLocation call that is still waiting for the list to
     * grow. It is kept so the next call can unregister it before adding its own.
     */
    private ViewTreeObserver.OnGlobalLayoutListener pendingScrollListener;

    private TheaterListAdapter movieTheatersTimesAdapter;

    /**
     * Last date picked in the date strip. It is null until the first pick, so the first request
     * from onCreateView carries no date.
     */
    String selectedDate;

    // ---------------------------
    // CONSTRUCTORS
    // ---------------------------

    public MovieTimesMovieFragment() {
        // Empty constructor, this is a view, so there should be no logic done here.
    }

    // ---------------------------
    // METHODS
    // ---------------------------

    public static MovieTimesMovieFragment newInstance(String movieId, String theaterId, String movieReferred) {
        // Packs the three values into the arguments bundle, which onCreateView reads back; any of
        // them may be null.
        MovieTimesMovieFragment fragment = new MovieTimesMovieFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOVIE_ID, movieId);
        args.putString(ARG_THEATER_ID, theaterId);
        args.putString(ARG_MOVIE_REFERRED, movieReferred);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_times_movie, container, false);

        contentBanner = (LinearLayout) view.findViewById(R.id.contentBanner);
        movieTimesRecycler = (RecyclerView) view.findViewById(R.id.movieTimesRecyclerView);
        movieTimesDatesRecyclerView = (RecyclerView) view.findViewById(R.id.movieTimesDatesRecyclerView);
        progressLayout = (LinearLayout) view.findViewById(R.id.progressLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // This first adapter has no data; showMovieTimes and showTheaterMovieTimes later replace
        // it with a filled one.
        recyclerAdapter = new TheaterSectionsAdapter(getActivity(), this, this);
        movieTimesRecycler.setLayoutManager(layoutManager);
        movieTimesRecycler.setAdapter(recyclerAdapter);
        // Nested scrolling is off so this list moves with the enclosing NestedScrollView instead
        // of scrolling on its own.
        movieTimesRecycler.setNestedScrollingEnabled(false);
        sviMovies = (NestedScrollView)view.findViewById(R.id.sviMovies);
        messageLinearLayout = (LinearLayout) view.findViewById(R.id.messageLinearLayout);
        tviMessage = (TextView) view.findViewById(R.id.tviMessage);
        linearlayoutAddevent = (LinearLayout) view.findViewById(R.id.linearlayoutAddevent);

        // Arguments are read before the presenter is created because its first request uses them.
        // Without arguments, all three ids stay null.
        if (getArguments() != null) {
            mMovieId = getArguments().getString(ARG_MOVIE_ID);
            mTheaterId = getArguments().getString(ARG_THEATER_ID);
            mMovieReferred = getArguments().getString(ARG_MOVIE_REFERRED);
        }

        LinearLayoutManager movieTimesDateLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        movieTimesDateLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        movieTimesDateAdapter = new MovieTimeDatesAdapter(this);
        movieTimesDatesRecyclerView.setLayoutManager(movieTimesDateLayoutManager);
        movieTimesDatesRecyclerView.setAdapter(movieTimesDateAdapter);
        movieTimesDatesRecyclerView.setNestedScrollingEnabled(false);

        // Hook up repositories to presenter
        ShowtimesRepository movieTimesRepository = ServiceLocator.provideMovieTimeRepository(getActivity());
        DetailContract theatersRepository = ServiceLocator.provideTheaterRepository(getActivity());
        SocialApi socialRepository = ServiceLocator.provideMovieRepository(getActivity());

        // Create presenter and start first request
        movieTimePresenter = new MovieTimesPresenter(this, movieTimesRepository, theatersRepository, socialRepository);
        // Starts the first load. selectedDate is still null here, so no date is passed on this
        // call.
        movieTimePresenter.onMovieSelected(mMovieId, mTheaterId, selectedDate, mMovieReferred);

        return view;
    }

    public void addToCalendar(String name,String slugName,String GenreName,String releaseDate) {
        // Builds a link to the movie page from the slug and movie id; it is used only in the event
        // description.
        String movieSlug =  "https://www.movies.example/peliculas/"+slugName+"-"+this.mMovieId;
        Intent calIntent = new Intent(Intent.ACTION_INSERT);
        calIntent.setType("vnd.android.cursor.item/event");
        calIntent .putExtra(Events.TITLE, name);
        calIntent.putExtra(Events.DESCRIPTION, getString(R.string.txt_message_add_to_calendar, name,movieSlug));
        AnalyticsHelper.trackAddReleaseToCalendar(GenreName, this.mMovieId, name,releaseDate);
        try {
            // releaseDate must be "yyyy-MM-dd". If it cannot be parsed, the calendar screen opens
            // without start and end times.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(releaseDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            Calendar cal1 = Calendar.getInstance();
            // Copies the parsed day into a calendar in the default time zone, at 11:00.
            // Calendar.set leaves the seconds and milliseconds of the current time in place. For a
            // release day read as "yyyy-MM-dd", start is 11:00 and end is 17:00 on that day, a
            // six-hour event.
            cal1.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH), 11, 0);
            long start = cal1.getTimeInMillis();
            Calendar cal2 = Calendar.getInstance();
            cal2.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH), 17, 0);
            long end = cal2.getTimeInMillis();
            // The event is not all-day, so the begin and end extras below define its span.
            calIntent.putExtra(Events.ALL_DAY, false);
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start);
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
            calIntent.putExtra(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // startActivity is called in both the success and the catch path, so the calendar
            // screen opens whether or not the date parsed.
            startActivity(calIntent);
        } catch (ParseException e) {
            e.printStackTrace();
            startActivity(calIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the banner ad view in hideLoading.
        mContext = context;

        // Hook up parent listener
        if (context instanceof MovieFragmentListener) {
            mContextListener = (MovieFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the host callbacks below rely on it being set while attached.
        mContextListener = null;
    }

    @Override
    public void onDateSelected(String date) {
        selectedDate = date;
        // The new date is passed directly, together with the ids read in onCreateView.
        movieTimePresenter.onMovieSelected(mMovieId, mTheaterId, date, mMovieReferred);
    }

    @Override
    public void onDateScrollRequested(int offset, int viewWidth) {
        // Get position of the center point for calculation
        int posX = movieTimesDatesRecyclerView.getWidth() / 2;
        // Scrolls by offset minus (half the strip width minus viewWidth). For a 1000 px strip,
        // posX is 500; with viewWidth 120 and offset 700, the strip scrolls by 700 - 380 = 320 px.
        movieTimesDatesRecyclerView.smoothScrollBy(offset - (posX - viewWidth), 0);
    }

    @Override
    public void scrollToLocation(final int scrollY) {
        // The host is told to prepare before the list height is sampled. The int returned by
        // onLayoutReady is not used.
        mContextListener.onPrepareScroll();
        mContextListener.onLayoutReady();

        // Height before new content arrives; the layout listener acts only once the list is taller
        // than this.
        final int height = movieTimesRecycler.getHeight();

        // Read once and captured by the listener below.
        final int toolbarHeight = mContextListener.getToolbarHeight();
        final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (movieTimesRecycler.getHeight() > height) {
                    // Scrolls the outer view so the target lands below the toolbar and the date
                    // strip. For scrollY 900, a 150 px toolbar and a 120 px date strip, it scrolls
                    // down 900 - 150 - 120 = 630 px.
                    sviMovies.smoothScrollBy(0, scrollY - toolbarHeight - movieTimesDatesRecyclerView.getMeasuredHeight());

                    // The listener is removed after the scroll runs. If the list never grows, it
                    // stays registered until the next call replaces it. Before API 16 only the
                    // older method name exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        movieTimesRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        movieTimesRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Clears the field only if no newer call has already replaced this listener.
                    if (pendingScrollListener == this) {
                        pendingScrollListener = null;
                    }
                }
            }
        };
        // Unregisters the listener from an earlier call, so at most one pending scroll exists at a
        // time.
        if (pendingScrollListener != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                movieTimesRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(pendingScrollListener);
            } else {
                movieTimesRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(pendingScrollListener);
            }
        }
        pendingScrollListener = globalLayoutListener;
        movieTimesRecycler.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    // ---------------------------
    // VIEW METHODS (MovieTimesView)
    // ---------------------------

    @Override
    public void showDates(List<CalendarDate> dates) {
        // An empty list leaves the strip and its current dates unchanged; the list must not be
        // null.
        if (dates.size() > 0) {
            movieTimesDateAdapter.setDates(dates);
            movieTimesDatesRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMovieTimes(List<CalendarDate> momodde, List<TheaterFilter> movieTimes) {
        // With theaters, the empty-state layout hides and the date strip gets the new dates; with
        // none, the empty state shows and the dates are left alone. Either way a new adapter
        // replaces the old one, including when the list is empty.
        if (movieTimes.size() > 0) {
            showMessageNoFunctionsAvailable(false);
            movieTimesDateAdapter.setDates(momodde);
        } else
        {
            showMessageNoFunctionsAvailable(true);
        }
        recyclerAdapter = new TheaterSectionsAdapter(getActivity(), movieTimes, this, this);
        movieTimesRecycler.setAdapter(recyclerAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        movieTimesDatesRecyclerView.setAdapter(null);
        movieTimesRecycler.setAdapter(null);
    }

    @Override
    public void showTheaterMovieTimes(List<CalendarDate> momodde, List<Theater> movieTimes) {
        if (movieTimes.size() > 0) {
            showMessageNoFunctionsAvailable(false);
            movieTimesDateAdapter.setDates(momodde);
        } else
        {
            showMessageNoFunctionsAvailable(true);
        }
        // Follows the same flow as showMovieTimes, but the rows come from a plain theater list,
        // with this fragment as the adapter's listener.
        movieTheatersTimesAdapter = new TheaterListAdapter(movieTimes, this, false);
        movieTimesRecycler.setAdapter(movieTheatersTimesAdapter);
    }

    /**
     * true hides the list and shows the empty-state layout; false shows the list and hides both
     * the empty-state and add-event layouts. The text message is hidden in both cases.
     */
    private void showMessageNoFunctionsAvailable(boolean arg) {
        tviMessage.setVisibility(View.GONE);
        if(arg)
        {
            movieTimesRecycler.setVisibility(View.GONE);
            messageLinearLayout.setVisibility(View.VISIBLE);
        }else
        {
            movieTimesRecycler.setVisibility(View.VISIBLE);
            messageLinearLayout.setVisibility(View.GONE);
            linearlayoutAddevent.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAddEvent(final Movie movie) {
        // Shows the add-event row and binds its click to the given movie; a later call rebinds the
        // click to that call's movie.
        linearlayoutAddevent.setVisibility(View.VISIBLE);
        linearlayoutAddevent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCalendar(movie.getName(),movie.getNameSlug(),movie.getGenreNames(),movie.getReleaseDate());
            }
        });
    }

    @Override
    public void showMessage(String message) {

        // The date strip stays hidden until its adapter holds at least one date.
        if (movieTimesDateAdapter == null || movieTimesDateAdapter.getItemCount() == 0) {
            movieTimesDatesRecyclerView.setVisibility(View.GONE);
        } else {
            movieTimesDatesRecyclerView.setVisibility(View.VISIBLE);
        }

        // A null message clears an error only if one is showing: the list comes back and both the
        // text and the add-event row hide.
        if (message == null) {
            if (tviMessage.getVisibility() == View.VISIBLE) {
                movieTimesRecycler.setVisibility(View.VISIBLE);
                tviMessage.setVisibility(View.GONE);
                linearlayoutAddevent.setVisibility(View.GONE);
                tviMessage.setAnimation(AppUtils.slideDownAnimation());
            }

        } else {
            // Any non-null message hides the list and the empty-state layout, then shows the text
            // with a slide-up animation.
            messageLinearLayout.setVisibility(View.GONE);
            movieTimesRecycler.setVisibility(View.GONE);
            tviMessage.setVisibility(View.VISIBLE);
            tviMessage.setText(message);
            tviMessage.setAnimation(AppUtils.slideUpAnimation());
        }
    }

    @Override
    public void showLoading() {
        // Loading swaps the list for the animated placeholder; hideLoading reverses both steps.
        startPlaceHolderTheater();
        movieTimesRecycler.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        stopPlaceHolderTheater();
        movieTimesRecycler.setVisibility(View.VISIBLE);
        // Add banner

        FandangoAdView adview = new FandangoAdView(mContext);
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AdConfig2 config = new AdConfig2("/YOUR_AD_NETWORK_CODE/app_moviedetail_incontent", AdSize.BANNER, false);
        adview.setLayoutParams(marginParams);
        adview.setAdsizes(config.getSize());
        adview.setData(config.getUnitId(), config.isAdhesive());
        // Each call replaces any earlier ad view with a new one.
        contentBanner.removeAllViews();
        contentBanner.addView(adview);
    }

    private void startPlaceHolderTheater() {
        progressLayout.setVisibility(View.VISIBLE);
        // The placeholder animation keeps running until stopPlaceHolderTheater clears it.
        progressLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animate_placeholder_carousel));
    }

    private void stopPlaceHolderTheater() {
        progressLayout.setVisibility(View.GONE);
        progressLayout.clearAnimation();
    }

    // ---------------------------
    // ADAPTER AND LISTENER METHODS
    // ---------------------------

    @Override
    public void onShowtimeSelected(Showtime2 showtime, Theater theater) {
        // Showtime picks from the theater rows go straight to the host.
        mContextListener.onMovieTimeSelected(showtime, theater);
    }

    @Override
    public void scrollToY(int arg0) {

    }

    @Override
    public void onTicketsRequested() {
        // A ticket request from the list asks the host to show all theaters.
        mContextListener.onShowAllTheaters();
    }

    @Override
    public void onTheaterSelected2(Theater theater) {
        // Theater picks go to the presenter rather than to the host.
        movieTimePresenter.onTheaterSelected(theater);
    }

    // ---------------------------
    // LISTENERS
    // ---------------------------

    public interface MovieFragmentListener {
        /**
         * scrollToLocation calls onPrepareScroll, then onLayoutReady, then getToolbarHeight, in
         * that order.
         */
        void onMovieTimeSelected(Showtime2 showtime, Theater theaterName);

        void onShowAllTheaters();

        void onPrepareScroll();

        int onLayoutReady();

        int getToolbarHeight();
    }
}
