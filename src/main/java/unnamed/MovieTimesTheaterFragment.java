/*
 * Shows the movies playing at one theater for a chosen date as a horizontal date strip above a
 * movie list. It adds an optional footer ad and, for theaters without ticket selling, a banner ad.
 * onCreate reads the theater id and selling flag; onCreateView builds both lists and a
 * ShowtimeRequestPresenter, then requests the theater's showtimes with no date. Callbacks such as
 * onTheaterData, onQueryChanged, onRetry and onBack update the views, and each date pick repeats
 * the request. Movie, showtime and theater clicks go to a TheaterFragmentListener, which is taken
 * from the parent fragment first and then from the host activity.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * The parent fragment or the activity that contains this fragment must implement the
 * {@link MovieTimesTheaterFragment.TheaterFragmentListener} interface
 * to handle interaction events.
 * Use the {@link MovieTimesTheaterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MovieTimesTheaterFragment extends Fragment
        implements MovieTimeDatesAdapter.DateSelectListener,
        MovieTimesAdapter.MovieListener,
        TheaterDetailView.TheaterDetailActions{

    // ---------------------------
    // CONSTANTS
    // ---------------------------

    public static final String ARG_THEATER_ID = "theaterId";
    public static final String ARG_SELLING_ENABLED = "sellingEnabled";

    // ---------------------------
    // FIELDS
    // ---------------------------

    private String mTheaterId;
    private TheaterFragmentListener mListener;

    /**
     * Created in onCreateView with this fragment as its callback target; each date pick goes
     * through it.
     */
    private ShowtimeRequestListener movieTimesPresenter;

    private MovieTimeDatesAdapter movieTimesDateAdapter;
    private MovieTimesAdapter movieTimesTheaterAdapter;

    private RecyclerView movieTimesDatesRecyclerView;
    private RecyclerView movieTimesRecyclerView;
    private LinearLayout llaMovieTimesTheater;
    /**
     * Read in onCreate and checked in onCreateView to decide whether a banner ad is added.
     */
    private Boolean sellingEnabled;
    private TextView tviMessage;
    private LinearLayout shimmerMovieCardPlaceHolder;
    private LinearLayout footerAds;
    private LinearLayout bannerAds;

    // ---------------------------
    // CONSTRUCTORS
    // ---------------------------

    public MovieTimesTheaterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param theaterId     Parameter 1.
     * @param sellingEnabled Parameter 2.
     * @return A new instance of fragment MovieTimesTheaterFragment.
     */
    public static MovieTimesTheaterFragment newInstance(String theaterId, Boolean sellingEnabled) {
        // Stores the theater id and the selling flag as arguments, which onCreate reads back.
        MovieTimesTheaterFragment fragment = new MovieTimesTheaterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_THEATER_ID, theaterId);
        args.putBoolean(ARG_SELLING_ENABLED, sellingEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    // ---------------------------
    // METHODS
    // ---------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields keep their default values.
        if (getArguments() != null) {
            mTheaterId = getArguments().getString(ARG_THEATER_ID);
            sellingEnabled = getArguments().getBoolean(ARG_SELLING_ENABLED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_movie_times_theater, container, false);

        footerAds = (LinearLayout) v.findViewById(R.id.footerAds);
        bannerAds = (LinearLayout) v.findViewById(R.id.bannerAds);
        shimmerMovieCardPlaceHolder = (LinearLayout) v.findViewById(R.id.movieCardPlaceHolder);
        movieTimesDatesRecyclerView = (RecyclerView) v.findViewById(R.id.movieTimesDatesRecyclerView);
        movieTimesRecyclerView = (RecyclerView) v.findViewById(R.id.movieTimesRecyclerView);
        llaMovieTimesTheater = (LinearLayout) v.findViewById(R.id.llaMovieTimesTheater);
        tviMessage = (TextView) v.findViewById(R.id.tviMessage);

        // Footer ads

        View ad = AdProvider.instance.getFooterAdView();
        // The footer ad is added only when the provider returns a view.
        if (ad != null) footerAds.addView(ad);

        // Banner ads only for theaters without ticket selling
        if (!sellingEnabled) {
            View banner = AdProvider.instance.getBannerAdView();
            // bannerAds is made visible only when a banner view actually exists.
            if (banner != null) {
                bannerAds.addView(banner);
                bannerAds.setVisibility(View.VISIBLE);
            }
        }

        // Setup date recycler view
        LinearLayoutManager movieTimesDateLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        movieTimesDateLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        movieTimesDateAdapter = new MovieTimeDatesAdapter(this);
        movieTimesDatesRecyclerView.setLayoutManager(movieTimesDateLayoutManager);
        movieTimesDatesRecyclerView.setAdapter(movieTimesDateAdapter);
        movieTimesDatesRecyclerView.setNestedScrollingEnabled(false);

        // Setup movie times recycler view
        LinearLayoutManager movieTimesTheaterLayoutManager = new LinearLayoutManager(getActivity());
        // Starts with no movie list; onTheaterData fills it later through setMovieList.
        movieTimesTheaterAdapter = new MovieTimesAdapter(null, this);
        movieTimesRecyclerView.setLayoutManager(movieTimesTheaterLayoutManager);
        movieTimesRecyclerView.setAdapter(movieTimesTheaterAdapter);
        movieTimesRecyclerView.setNestedScrollingEnabled(false);

        // Create the presenter and perform the first request
        movieTimesPresenter = new ShowtimeRequestPresenter(getActivity(), ServiceLocator.provideMovieTimeRepository(getActivity()), this);
        // The first request passes no movie id and no date; later requests from onDateSelected add
        // the chosen date.
        movieTimesPresenter.onShowtimesRequested(null, mTheaterId, null);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements the listener wins over the activity. If neither
        // implements it, attaching fails with a RuntimeException.
        if (getParentFragment() instanceof TheaterFragmentListener) {
            mListener = (TheaterFragmentListener) getParentFragment();
        } else if (context instanceof TheaterFragmentListener) {
            mListener = (TheaterFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the click callbacks below rely on it being set.
        mListener = null;
    }

    @Override
    public void onDateSelected(String date) {
        movieTimesPresenter.onShowtimesRequested(null, mTheaterId, date);
    }

    @Override
    public void onMovieSelected(Movie movie) {
        // Passes both trailer kinds from the movie and a fixed referrer label to the host.
        mListener.openMovieDetail(movie, movie.getJwplayerVideo(), movie.getTrailerVideo(), "Trailer from theater");
    }

    @Override
    public void onQueryChanged(String message) {
        // The date strip is shown only when its adapter holds dates.
        if (movieTimesDateAdapter == null || movieTimesDateAdapter.getItemCount() == 0) {
            movieTimesDatesRecyclerView.setVisibility(View.GONE);
        } else {
            movieTimesDatesRecyclerView.setVisibility(View.VISIBLE);
        }

        if (message == null) {
            // A null message changes views only when error text is showing. In that case the date
            // strip is shown and the movie list stays hidden, while the text itself is left
            // visible.
            if (tviMessage.getVisibility() == View.VISIBLE) {
                movieTimesDatesRecyclerView.setVisibility(View.VISIBLE);
                movieTimesRecyclerView.setVisibility(View.GONE);
            }
        } else {
            // Any non-null message hides the movie list and shows the text with a slide-up
            // animation.
            movieTimesRecyclerView.setVisibility(View.GONE);
            tviMessage.setVisibility(View.VISIBLE);
            tviMessage.setText(message);
            tviMessage.setAnimation(AppUtils.slideUpAnimation());
        }
    }

    @Override
    public void onItemsLoaded(List<CalendarDate> calendarDates) {
        movieTimesDateAdapter.setDates(calendarDates);
    }

    @Override
    public void onRetry() {
        // Retry animates the list out, hides it and the footer ads, and starts the placeholder;
        // onBack undoes these steps.
        AnimationUtils2.animateOut(movieTimesRecyclerView, 10L);
        movieTimesRecyclerView.setVisibility(View.GONE);
        footerAds.setVisibility(View.GONE);
        startPlaceHolderCarouselShowtimes();
    }

    @Override
    public void onBack() {
        // Undoes onRetry: the placeholder stops, the list and footer ads return, and the list
        // animates back in.
        stopPlaceHolderCarouselShowtimes();
        llaMovieTimesTheater.setVisibility(View.VISIBLE);
        movieTimesRecyclerView.setVisibility(View.VISIBLE);
        footerAds.setVisibility(View.VISIBLE);
        AnimationUtils2.animateIn(movieTimesRecyclerView, 1000L);

    }

    @Override
    public void onTheaterData(String theaterName, List<CalendarDate> dates, List<Movie> movies) {
        // With null or no movies, the dates still update and the list is emptied.
        if (movies == null || movies.size() == 0) {
            // No movies found
            movieTimesDateAdapter.setDates(dates);
            movieTimesTheaterAdapter.setMovieList(new ArrayList<Movie>());

            // The no-movies text is shown with a slide-up animation.
            tviMessage.setVisibility(View.VISIBLE);
            tviMessage.setText(getResources().getString(R.string.error_no_movie_times_date));
            tviMessage.setAnimation(AppUtils.slideUpAnimation());
        } else {
            // Hide no movie error
            if (tviMessage.getVisibility() == View.VISIBLE) {
                tviMessage.setAnimation(AppUtils.slideDownAnimation());
                tviMessage.setVisibility(View.GONE);
            }

            movieTimesDateAdapter.setDates(dates);
            movieTimesTheaterAdapter.setMovieList(movies);
        }
    }

    @Override
    public void onMovieTimeSelected(Showtime2 showtime, Theater theater) {
        // The theater argument is dropped, so only the showtime reaches the host.
        mListener.openMovieTime(showtime);
    }

    @Override
    public void onTheaterClicked(String theaterId) {
        mListener.openTheater(theaterId);
    }

    @Override
    public void onRefreshing(boolean refreshing) {
    }

    private void startPlaceHolderCarouselShowtimes() {
        shimmerMovieCardPlaceHolder.setVisibility(View.VISIBLE);
        // The placeholder animation keeps running until stopPlaceHolderCarouselShowtimes clears
        // it.
        shimmerMovieCardPlaceHolder.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.animate_placeholder_carousel));
    }

    private void stopPlaceHolderCarouselShowtimes() {
        shimmerMovieCardPlaceHolder.setVisibility(View.GONE);
        shimmerMovieCardPlaceHolder.clearAnimation();
    }

    @Override
    public void onDateScrollRequested(int i, int i1) {
        // not used in this fragment
    }
    // ---------------------------
    // LISTENERS
    // ---------------------------

    public interface TheaterFragmentListener {
        /**
         * openMovieDetail receives both trailers and a referrer label; openMovieTime and
         * openTheater receive the clicked showtime or theater id.
         */
        void openMovieDetail(Movie movie, Trailer jwTrailer, Trailer youtubeTrailer, String movieReferred);

        void openMovieTime(Showtime2 showtime);

        void openTheater(String theaterId);
    }
}
