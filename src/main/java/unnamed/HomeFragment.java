/*
 * Builds the home screen. onCreate creates four adapters with empty lists and a presenter,
 * onCreateView wires the views, and loadAll asks the presenter to fetch movies, news, theaters and
 * gift cards. The presenter reports back through the HomeView3 callbacks, which fill the adapters,
 * switch section visibility and stop the shimmer placeholders. An integer fill state, changed in
 * onResume and onStop, decides whether a resume does a forced refresh, a cached reload or nothing.
 * Taps from adapters and layouts go to the host activity through HomeListener, which onAttach
 * requires the context to implement.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lat.fandango.framework.app.common.view.layout.FandangoHomeLayout;
import lat.fandango.framework.app.common.view.layout.FandangoShowTimesLayout;
import lat.fandango.framework.app.common.view.ui.carousel.MoviesCarousel;

/**
 * Implements the view contract and each item listener, so the adapters, the carousel and the
 * showtimes layout all call straight back into this fragment.
 */
public class HomeFragment extends Fragment implements
        HomeView3,
        GiftCardAdapter2.GiftCardListener,
        MovieAdapter3.MovieListener,
        NewsAdapter.NewsListener,
        TheaterAdapter2.TheaterListener,
        ShowtimeAdapter.ShowtimeListener,
        FandangoShowTimesLayout.ShowTimesListener,
        MoviesCarousel.CarouselListener {

    /**
     * Built in onCreate before any view exists, bound to their layouts in onCreateView, and
     * detached from those layouts in onDestroy.
     */
    private MovieAdapter3 mHomeMovieAdapter;
    private NewsAdapter mHomeNewsAdapter;
    private TheaterAdapter2 mHomeTheaterAdapter;
    private GiftCardAdapter2 mHomeGiftCardAdapter;
    private FandangoHomeLayout fhlMovies;
    private FandangoHomeLayout fhlNews;
    private FandangoHomeLayout fhlTheaters;
    private FandangoHomeLayout fhlGiftCards;
    private FandangoShowTimesLayout fhlShowtimes;
    private MoviesCarousel fhlMoviesCarousel;
    private LinearLayout bannerAds;
    private LinearLayout footerAds;
    private NestedScrollView nsv_content;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set in onAttach. The placeholder animations load through it, so they need the fragment
     * attached.
     */
    private Context mContext;
    private RelativeLayout rlaContainerCarousel;
    private LinearLayout llaFade;
    private CardView shimmerCarouselContainer;
    private LinearLayout shimmerShowtimesPlaceholder;
    /**
     * Cast from the host in onAttach. onResume calls it without a null check, relying on onAttach
     * running before onResume in the fragment lifecycle.
     */
    private HomeListener mListener;
    private RelativeLayout rlaError;
    private TextView tviError;
    private ImageView iviError;

    /**
     * Becomes true on the first loadAll that passes the isAdded check and is never reset in this
     * class. Read through isLoadedInMemory.
     */
    private boolean onMemory = false;
    /**
     * Read and written by onResume, onStop and the public accessors. Setting it back to 0 makes
     * the next onResume run the first-load branch again.
     */
    private int isFill = 0;
    private TextView tviMessage;
    /**
     * Declared as ShowtimeDetailView but built as HomePresenterImpl2, with this fragment as its
     * view.
     */
    private ShowtimeDetailView mPresenter;

    /**
     * showError picks an entry with random.nextInt(6), which yields 0 through 5 and so matches
     * these six ids. That bound and this array's length must change together.
     */
    int[] errorImageIds = {R.drawable.batman_error, R.drawable.ted_error, R.drawable.dead_error,
            R.drawable.arnold_error, R.drawable.harley_error, R.drawable.jack_error};
    Random random = new Random();

    public HomeFragment() {
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Reads the label from the context passed in, not from the fragment's own context.
     */
    public String getTitle(Context context) {
        return context.getString(R.string.bottombar_home);
    }

    /**
     * The adapters and presenter are built here, once per fragment instance, rather than in
     * onCreateView, which can run again when the view is recreated. The presenter gets five
     * repositories from ServiceLocator.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<Movie> homeMovieList = new ArrayList<>();
        List<NewsStory> newsList = new ArrayList<>();
        List<Theater> theaterList = new ArrayList<>();
        List<GiftCard> cardList = new ArrayList<>();

        mHomeMovieAdapter = new MovieAdapter3(getActivity(), homeMovieList, this);
        mHomeNewsAdapter = new NewsAdapter(getActivity(), newsList, this);
        mHomeTheaterAdapter = new TheaterAdapter2(getActivity(), theaterList, this, true);
        mHomeGiftCardAdapter = new GiftCardAdapter2(getActivity(), cardList, this);

        mPresenter = new HomePresenterImpl2(
                this,
                ServiceLocator.provideTheaterRepository(getActivity()),
                ServiceLocator.provideMovieRepository(getActivity()),
                ServiceLocator.provideNewsRepository(getActivity()),
                ServiceLocator.provideMovieTimeRepository(getActivity()),
                ServiceLocator.provideGiftCardRepository(getActivity()));
    }

    /**
     * Finds every view that the HomeView3 callbacks later use without null checks, so those
     * callbacks rely on this having run. It also loads the ads and binds each home row to its
     * adapter and a see-all handler.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        shimmerCarouselContainer = (CardView) view.findViewById(R.id.shimmerCarouselContainer);
        shimmerShowtimesPlaceholder = (LinearLayout) view.findViewById(R.id.showtimesPlaceholder);
        llaFade = (LinearLayout) view.findViewById(R.id.llaFade);
        nsv_content = (NestedScrollView) view.findViewById(R.id.nsv_content);
        tviMessage = (TextView) view.findViewById(R.id.tviMessage);
        bannerAds = (LinearLayout) view.findViewById(R.id.bannerAds);
        footerAds = (LinearLayout) view.findViewById(R.id.footerAds);

        rlaContainerCarousel = (RelativeLayout) view.findViewById(R.id.rla_containerCarousel);
        rlaError = (RelativeLayout) view.findViewById(R.id.rlaError);
        tviError = (TextView) view.findViewById(R.id.tviError);
        iviError = (ImageView) view.findViewById(R.id.iviError);
        fhlMoviesCarousel = (MoviesCarousel) view.findViewById(R.id.fhl_moviesCarousel);
        fhlMoviesCarousel.setDotsVisibility(true);
        fhlMoviesCarousel.setListener(this);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // A pull shows the carousel shimmer and hides the error panel at once. The posted Runnable
        // runs the reload after this callback returns. The spinner is switched off as soon as
        // loadAll returns, not when the data arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startPlaceHolderCarousel();
                rlaError.setVisibility(View.GONE);

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadAds();
                        loadAll(true);
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });

        // loadAds empties both containers first, so the refresh handler can call it again without
        // stacking ads.
        loadAds();

        fhlShowtimes = (FandangoShowTimesLayout) view.findViewById(R.id.fhl_home_showtimes);
        fhlShowtimes.setListener(this);

        fhlMovies = (FandangoHomeLayout) view.findViewById(R.id.fhl_homeMovies);
        fhlMovies.setBodyLayoutAndAdapter(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false), mHomeMovieAdapter);
        fhlMovies.setSeeAllListener(new FandangoHomeLayout.SeeAllListener() {
            @Override
            public void onSeeAllClick() {
                onShowMoreClicked2();
            }
        });

        fhlNews = (FandangoHomeLayout) view.findViewById(R.id.fhl_homeNews);
        fhlNews.setBodyLayoutAndAdapter(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false), mHomeNewsAdapter);
        fhlNews.setSeeAllListener(new FandangoHomeLayout.SeeAllListener() {
            @Override
            public void onSeeAllClick() {
                onShowMoreClicked();
            }
        });

        fhlTheaters = (FandangoHomeLayout) view.findViewById(R.id.fhl_homeTheaters);
        // Theaters use the default vertical LinearLayoutManager, unlike the horizontal rows of the
        // other sections.
        fhlTheaters.setBodyLayoutAndAdapter(new LinearLayoutManager(getActivity()), mHomeTheaterAdapter);
        fhlTheaters.setSeeAllListener(new FandangoHomeLayout.SeeAllListener() {
            @Override
            public void onSeeAllClick() {
                onSeeAllTheaters();
            }
        });

        fhlGiftCards = (FandangoHomeLayout) view.findViewById(R.id.fhl_homeGiftCards);
        fhlGiftCards.setBodyLayoutAndAdapter(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false), mHomeGiftCardAdapter);
        fhlGiftCards.setSeeAllListener(new FandangoHomeLayout.SeeAllListener() {
            @Override
            public void onSeeAllClick() {
                onShowMoreClicked3();
            }
        });

        return view;
    }

    /**
     * Does nothing while detached, when getContext() is null. Each container is emptied before one
     * new ad view is added, so repeated calls leave one banner ad and one footer ad.
     */
    public void loadAds() {
        if (getContext() != null) {
            bannerAds.removeAllViews();
            footerAds.removeAllViews();

            bannerAds.addView(AdProviderFactory.Factory.create(getContext()).createHomeBannerAd());
            footerAds.addView(AdProviderFactory.Factory.create(getContext()).createHomeFooterAd());
        }
    }

    /**
     * Delegates to the presenter's clear, which resets repository and filter state. It does not
     * reload the screen by itself.
     */
    @Override
    public void clearData() {
        mPresenter.clear();
    }


    /**
     * Returns at once if the fragment is not added. Otherwise it shows the placeholder and passes
     * refresh to each of the four presenter loaders. true makes each loader reset or clear its
     * repository first. false skips that step and passes the opposite flag to the repository load
     * call. The loads report back independently through the view callbacks.
     */
    public void loadAll(boolean refresh) {
        if (!isAdded()) {
            return;
        }

        startPlaceHolderCarousel();
        onMemory = true;
        mPresenter.setLoading(refresh);
        mPresenter.setTimeEnabled(refresh);
        mPresenter.setDistanceEnabled(refresh);
        mPresenter.setAffiliateEnabled(refresh);
    }

    /**
     * Swaps the scrolling content for the shimmer card and starts its animation. The isAdded check
     * and the catch cover calls that arrive while detached or before the views exist. Any
     * exception is logged to Crashlytics instead of being thrown.
     */
    private void startPlaceHolderCarousel() {
        try {
            if (!isAdded()) {
                return;
            }

            shimmerCarouselContainer.setVisibility(View.VISIBLE);
            nsv_content.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.animate_placeholder_carousel);
            shimmerCarouselContainer.startAnimation(animation);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Reverses startPlaceHolderCarousel and then starts the showtimes shimmer. The loading
     * indicator thus passes to the showtimes section until hideShowtimesLoading or
     * showMovieDetails stops it.
     */
    private void stopPlaceHolderCarousel() {
        shimmerCarouselContainer.setVisibility(View.GONE);
        nsv_content.setVisibility(View.VISIBLE);
        shimmerCarouselContainer.clearAnimation();
        startPlaceHolderCarouselShowtimes();
    }

    private void startPlaceHolderCarouselShowtimes() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.animate_placeholder_carousel);
        llaFade.startAnimation(animation);
        shimmerShowtimesPlaceholder.setVisibility(View.VISIBLE);
    }

    private void stopPlaceHolderCarouselShowtimes() {
        shimmerShowtimesPlaceholder.setVisibility(View.GONE);
        llaFade.clearAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * On the first resume it does a forced load if the host is ready, and otherwise parks in state
     * 1 for the host to handle through the fill-state accessors. After a stop (state 3) it reloads
     * without forcing. State 3 is not cleared here. Example: ready host, first resume gives
     * loadAll(true) and state 2, then stop gives 3, then resume gives loadAll(false).
     */
    @Override
    public void onResume() {
        super.onResume();

        // 0: not loaded yet, 1: waiting for the host, 2: loaded, 3: stopped and needs a reload
        if (isFill == 0) {

            if (mListener.isReadyToLoad()) {
                loadAll(true);
                isFill = 2;

            } else {
                isFill = 1;
            }
        }

        if (isFill == 3) {
            loadAll(false);
        }
    }

    /**
     * Marks the fragment for a non-forced reload on its next resume.
     */
    @Override
    public void onStop() {
        super.onStop();
        isFill = 3;
    }

    /**
     * Detaches the adapters from the four list layouts. The showtimes layout and the carousel are
     * not touched.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fhlGiftCards.clearBodyAdapter();
        fhlNews.clearBodyAdapter();
        fhlMovies.clearBodyAdapter();
        fhlTheaters.clearBodyAdapter();
    }

    /**
     * Stores the context and fails fast with a RuntimeException unless the context implements
     * HomeListener, so later mListener calls need no null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        if (context instanceof HomeListener) {
            mListener = (HomeListener) context;

        } else {
            throw new RuntimeException(context.toString() + " must implement Listener");
        }
    }

    /**
     * The slide-up animation and the text are applied both when the banner is shown and when it is
     * hidden.
     */
    private void _showError(boolean show, String errorMessage) {
        if (show) {
            tviMessage.setVisibility(View.VISIBLE);

        } else {
            tviMessage.setVisibility(View.GONE);
        }
        tviMessage.setAnimation(AppUtils.slideUpAnimation());
        tviMessage.setText(errorMessage);
    }

    /**
     * The flag is applied inversely: true hides the scrolling content and false shows it. The
     * presenter sends true before a forced movie reload and false once that load ends. It returns
     * early once the view is gone, because callbacks can arrive after that.
     */
    @Override
    public void setContentVisible(boolean visible) {
        if (getView() == null) {
            return;
        }

        if (visible) {
            nsv_content.setVisibility(View.GONE);
        } else {
            nsv_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A successful list hides any earlier error panel. The see-all link is only ever switched on
     * here, never off.
     */
    @Override
    public void showMovies(List<Movie> movies, boolean isFull) {
        rlaError.setVisibility(View.GONE);

        if (isFull) {
            fhlMovies.setSeeAllVisible(isFull);
        }

        mHomeMovieAdapter.setMovies(movies);
        fhlMovies.setVisibility(View.VISIBLE);
    }

    /**
     * Stopping the carousel shimmer also starts the showtimes shimmer. The error panel then shows
     * the message with a random picture, and the movie row, carousel and showtimes are hidden. The
     * news, theater and gift card rows are left as they are.
     */
    @Override
    public void showError(String errorMessage) {
        stopPlaceHolderCarousel();
        rlaError.setVisibility(View.VISIBLE);
        tviError.setText(errorMessage);
        iviError.setImageResource(errorImageIds[random.nextInt(6)]);
        fhlMovies.setVisibility(View.GONE);
        fhlMoviesCarousel.setVisibility(View.GONE);
        fhlShowtimes.setVisibility(View.GONE);
    }

    /**
     * As with movies, the see-all link is only ever turned on here. The deep link goes to the
     * adapter along with the stories.
     */
    @Override
    public void showNews(List<NewsStory> newsList, boolean isFull, String deepLink) {
        if (isFull) {
            fhlNews.setSeeAllVisible(isFull);
        }

        fhlNews.setVisibility(View.VISIBLE);
        mHomeNewsAdapter.setNews(newsList, deepLink);
    }

    @Override
    public void setNewsLoading(boolean active) {
    }

    @Override
    public void hideNews(String hideMessage) {
        fhlNews.setVisibility(View.GONE);
    }

    /**
     * Unlike the other rows, the see-all flag is applied both ways here, so it can also hide the
     * link.
     */
    @Override
    public void showTheaters(List<Theater> theaters, boolean isFull) {
        fhlTheaters.setSeeAllVisible(isFull);
        mHomeTheaterAdapter.setTheaters(theaters);
        fhlTheaters.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTheatersLoading(boolean active) {
    }

    @Override
    public void hideTheaters(String message) {
        fhlTheaters.setVisibility(View.GONE);
    }

    /**
     * Only the non-empty path fills the carousel, shows its container and ends the carousel
     * shimmer. A null or empty list only hides the container.
     */
    @Override
    public void showCarousel(List<Movie> movieList) {
        if (movieList != null && movieList.size() != 0) {

            if (movieList != null) {
                fhlMoviesCarousel.setMovies(movieList);
            }

            rlaContainerCarousel.setVisibility(View.VISIBLE);
            stopPlaceHolderCarousel();
            fhlMoviesCarousel.setVisibility(View.VISIBLE);

        } else {
            rlaContainerCarousel.setVisibility(View.GONE);
        }
    }

    /**
     * Theater whose showtimes are on screen, kept so that a later showtime tap can be booked
     * against it. It is null until showShowtimes runs.
     */
    private Theater theater = null;

    /**
     * Uses the first entry of movies.orderedIds as the movie type, so the movie passed in must
     * have at least one ordered id. Its ordered ids and media lists feed the showtime grid,
     * together with the theater's selling flag and this fragment as the tap listener.
     */
    @Override
    public void showShowtimes(Theater theaters, String distance, Movie movies) {
        theater = theaters;
        fhlShowtimes.setTheaterInfo(theaters);
        fhlShowtimes.setDistance(distance);
        fhlShowtimes.setTypeMovie(movies.orderedIds.get(0));
        fhlShowtimes.setShowTimes(movies.orderedIds, movies.mediaListsByKey, this, theaters.isSellingEnabled(), movies);
        fhlShowtimes.setVisibility(View.VISIBLE);
    }

    @Override
    public void setShowtimesLoading(boolean active) {
    }

    @Override
    public void hideShowtimesLoading() {
        stopPlaceHolderCarouselShowtimes();
    }

    /**
     * Called when no tried theater returned showtimes. It shows the movie with the message in
     * place of times and stops the showtimes shimmer.
     */
    @Override
    public void showMovieDetails(Movie mMovie, String hideMessage) {
        shimmerShowtimesPlaceholder.setVisibility(View.GONE);
        fhlShowtimes.setMovieInfo(mMovie);
        fhlShowtimes.showNoShowTimesMessage(hideMessage, mMovie);
        stopPlaceHolderCarouselShowtimes();
    }

    /**
     * Books against the theater stored by the last showShowtimes.
     */
    @Override
    public void onShowtimeSelected(Showtime2 mShowtime) {
        mListener.openBooking(mShowtime, theater);
    }

    @Override
    public void showGiftCards(List<GiftCard> cardList, boolean isFull) {
        if (isFull) {
            fhlGiftCards.setSeeAllVisible(isFull);
        }

        fhlGiftCards.setVisibility(View.VISIBLE);
        mHomeGiftCardAdapter.setGiftCards(cardList);
    }

    @Override
    public void setGiftCardsLoading(boolean active) {
    }

    @Override
    public void showGiftCardsError(String errorMessage) {
    }

    @Override
    public void hideGiftCards(String message) {
        fhlGiftCards.setVisibility(View.GONE);
    }

    @Override
    public void onMovieClick(Movie mMovie) {
        mListener.onMovieSelected(mMovie, false);
    }

    /**
     * Asks the presenter to look up showtimes for the newly shown movie. This needs a theater load
     * to have finished first.
     */
    @Override
    public void onMovieChanged(Movie mMovie) {
        mPresenter.showMovie(mMovie);
    }

    @Override
    public void onMovieClicked(Movie mMovie, boolean showTimes) {
        mListener.onMovieSelected(mMovie, showTimes);
    }

    @Override
    public void onShowMoreClicked2() {
        mListener.openAllMovies();
    }

    @Override
    public void onNewsSelected(String id, String url) {
        Logger2.e("id: " + id + " url: " + url);
        mListener.openNews(id, url);
    }

    @Override
    public void onShowMoreClicked() {
        mListener.openAllNews();
    }

    @Override
    public void onTheaterClick(Theater theater) {
        mListener.openTheater(theater);
    }

    /**
     * The presenter passes the theater to the repository with an empty completion, so nothing on
     * screen changes here.
     */
    @Override
    public void onTheaterFavorited(Theater theater) {

        mPresenter.showTheater(theater);
    }

    public void onSeeAllTheaters() {
        mListener.openAllTheaters();
    }

    /**
     * Tracks the selection, then lets the presenter choose between opening a gift card page and
     * opening a booking link.
     */
    @Override
    public void onCardSelected(String id) {
        AnalyticsHelper.trackSelectGiftCard(id);
        mPresenter.showMessage(id);
    }

    @Override
    public void openGiftCard(String cardId, String url) {
        mListener.openGiftCard(cardId, url);
    }

    @Override
    public void onShowMoreClicked3() {
        mListener.openAllGiftCards();
    }

    @Override
    public void openBooking(String code) {
        mListener.openBookingUrl(code);
    }

    public boolean isLoadedInMemory() {
        return onMemory;
    }

    public int getFillState() {
        return isFill;
    }

    /**
     * Writes the state that onResume branches on. Only 0 (when the host is ready) and 3 cause a
     * load there.
     */
    public void setFillState(int isFill) {
        this.isFill = isFill;
    }

    /**
     * Contract the host activity must implement. isReadyToLoad gates the first load in onResume,
     * and the other methods receive navigation requests from this fragment.
     */
    public interface HomeListener {
        void onMovieSelected(Movie mMovie, boolean showTimes);

        void openBooking(Showtime2 mShowtime, Theater theater);

        void openTheater(Theater theater);

        void openNews(String id, String url);

        void openGiftCard(String cardId, String url);

        void openBookingUrl(String url);

        void openAllMovies();

        void openAllTheaters();

        void openAllNews();

        void openAllGiftCards();

        boolean isReadyToLoad();
    }
}
