/*
 * Shows search results in four sections (movies, people, theaters and news) next to a
 * recent-search history list, and acts as the SearchView for a SearchPresenterImpl it creates
 * itself. The host activity must implement SearchListener, which onAttach checks; the presenter is
 * handed to that listener once the views exist. Clicks on results are first saved as history items
 * through the presenter, then navigation is passed to the listener. Lifecycle order matters:
 * onCreate builds the adapters and the presenter, and onCreateView then binds them to the inflated
 * layouts. A nested scroll listener reports scroll progress, which records the current query and
 * makes the results visible.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lat.fandango.framework.app.common.view.layout.FandangoHomeLayout;

public class SearchFragment extends Fragment implements View.OnClickListener,
        SearchMovieAdapter.MovieClickListener, NewsAdapter3.OnNewsClickListener,
        SearchPersonAdapter.PersonClickListener, SearchHistoryAdapter.HistoryClickListener,
        TheaterAdapter3.TheaterClickListener, SearchView {


    /**
     * These four type tags are stored in history items, matched again in onHistoryClicked to pick
     * the screen to open, and passed to searchCategory for "show more".
     */
    public static final String MOVIE_TYPE = "movie_type";
    public static final String THEATER_TYPE = "theater_type";
    public static final String PERSON_TYPE = "person_type";
    public static final String NEWS_TYPE = "news_type";
    public static final int ITEM_LIMIT = 6;

    /**
     * Set in onAttach and cleared in onDetach; every click and scroll handler calls through it.
     */
    private SearchListener mListener;
    /**
     * Created in onCreate; onResume null-checks it before use.
     */
    public SearchPresenter presenter;

    private RelativeLayout searchHistoryRelativeLayout;
    private FandangoHomeLayout newsFandangoHomeLayout;
    private FandangoHomeLayout personFandangoHomeLayout;
    private FandangoHomeLayout theaterFandangoHomeLayout;
    private FandangoHomeLayout moviesFandangoHomeLayout;
    private TextView tviClearHistory;
    private LinearLayout llaFindMovies;


    public RelativeLayout errorLayout;
    private TextView tviError, tviMessage;
    private ImageView iviError;
    private TextView recentSearchTextView;
    private NestedScrollView nviParent;
    private RecyclerView rviSearchHistory;
    private LinearLayout llaSearchCompleted;
    private RelativeLayout progressLayout;
    /**
     * Last category passed to onScreenChanged, reused when a text-only history entry replays its
     * query.
     */
    private String screenName;

    private SearchMovieAdapter adapterMovie;
    private SearchPersonAdapter adapterPerson;
    private TheaterAdapter3 adapterTheater;
    private NewsAdapter3 adapterNews;
    private SearchHistoryAdapter adapterSearchHistory;


    public SearchFragment() {
        // Required empty public constructor
    }


    /**
     * The adapters handed to the layouts here already exist, because onCreate runs before
     * onCreateView; mListener is set too, because onAttach runs first, which the calls at the end
     * rely on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        nviParent = (NestedScrollView) rootView.findViewById(R.id.nviParent);
        rviSearchHistory = (RecyclerView) rootView.findViewById(R.id.rviSearchHistory);
        llaSearchCompleted = (LinearLayout) rootView.findViewById(R.id.llaSearchCompleted);
        llaFindMovies = rootView.findViewById(R.id.llaFindMovies);
        tviClearHistory = (TextView) rootView.findViewById(R.id.tviClearHistory);
        recentSearchTextView = (TextView) rootView.findViewById(R.id.recentSearchTextView);
        tviError = rootView.findViewById(R.id.tviError);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressLayout);
        errorLayout = rootView.findViewById(R.id.rlaError);
        tviMessage = rootView.findViewById(R.id.tviMessage);
        iviError = rootView.findViewById(R.id.iviError);


        tviClearHistory.setOnClickListener(this);
        searchHistoryRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.searchHistoryRelativeLayout);

        newsFandangoHomeLayout = (FandangoHomeLayout) rootView.findViewById(R.id.newsFandangoHomeLayout);
        // News and theater sections scroll vertically, while movies and people use horizontal
        // rows.
        newsFandangoHomeLayout.setBodyLayoutAndAdapter(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false), adapterNews);

        moviesFandangoHomeLayout = (FandangoHomeLayout) rootView.findViewById(R.id.moviesFandangoHomeLayout);
        moviesFandangoHomeLayout.setBodyLayoutAndAdapter(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false), adapterMovie);

        personFandangoHomeLayout = (FandangoHomeLayout) rootView.findViewById(R.id.personFandangoHomeLayout);
        personFandangoHomeLayout.setBodyLayoutAndAdapter(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false), adapterPerson);

        theaterFandangoHomeLayout = (FandangoHomeLayout) rootView.findViewById(R.id.theaterFandangoHomeLayout);
        theaterFandangoHomeLayout.setBodyLayoutAndAdapter(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false), adapterTheater);

        rviSearchHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        rviSearchHistory.setAdapter(adapterSearchHistory);

        setupRecyclerScrollListeners();

        mListener.setPresenter(presenter);
        presenter.showSearchHistory();

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Only the clear-history text is wired to this handler; the history is actually cleared
        // only in the positive branch of showClearHistoryDialog.
        if (view.getId() == R.id.tviClearHistory) {
            presenter.refreshView();
        }
    }

    @Override
    public void showError(@Nullable String error, @DrawableRes int drawableRes) {
        if (error == null) {
            errorLayout.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            tviError.setText(error);
            iviError.setImageResource(drawableRes);
        }
    }

    @Override
    public void showResults(ArrayList<PersonItem> personList, ArrayList<Movie2> movieList,
                            ArrayList<TheaterHit> theaterList, ArrayList<NewsItem> newsList) {
        adapterMovie.setMovies(movieList);
        adapterPerson.setPersons(personList);
        adapterTheater.setTheaters(theaterList);
        adapterNews.replaceNews((List) newsList);
    }

    @Override
    public void showTheaters(ArrayList<TheaterHit> theaterList) {
        adapterTheater.setTheaters(theaterList);
    }

    @Override
    public void showSearchHistory(List<SearchState> searchHistoryList) {
        adapterSearchHistory.setHistory(searchHistoryList);
    }

    @Override
    public void setLoadingVisible(boolean visible) {

    }

    @Override
    public void setErrorVisible(boolean visible) {

    }

    @Override
    public void setPersonLayoutVisible(boolean visible) {
        // A true argument sets the section to GONE and false sets it to VISIBLE; the other section
        // toggles below follow the same mapping.
        if (visible) {
            personFandangoHomeLayout.setVisibility(View.GONE);
        } else {
            personFandangoHomeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNewsLayoutVisible(boolean visible) {
        if (visible) {
            newsFandangoHomeLayout.setVisibility(View.GONE);
        } else {
            newsFandangoHomeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMoviesLayoutVisible(boolean visible) {
        if (visible) {
            moviesFandangoHomeLayout.setVisibility(View.GONE);
        } else {
            moviesFandangoHomeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTheaterLayoutVisible(boolean visible) {
        if (visible) {
            theaterFandangoHomeLayout.setVisibility(View.GONE);
        } else {
            theaterFandangoHomeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setFindMoviesVisible(boolean visible) {
        if (visible) {
            llaFindMovies.setVisibility(View.GONE);
        } else {
            llaFindMovies.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMessage(@Nullable String message) {
        // On null the message is hidden, and the slide-down animation set, only when it is
        // currently visible; a non-null message is always shown with a slide-up animation.
        if (message == null) {
            if (tviMessage.getVisibility() == View.VISIBLE) {
                tviMessage.setVisibility(View.GONE);
                tviMessage.setAnimation(AppUtils.slideDownAnimation());
            }
        } else {
            tviMessage.setVisibility(View.VISIBLE);
            tviMessage.setText(message);
            tviMessage.setAnimation(AppUtils.slideUpAnimation());
        }
    }

    @Override
    public void showHeader(String event) {

    }

    @Override
    public void setSearchHistoryVisible(boolean visible) {
        // True hides all four history views (list, clear link, container and heading) together;
        // false shows them all.
        if (visible) {
            rviSearchHistory.setVisibility(View.GONE);
            tviClearHistory.setVisibility(View.GONE);
            searchHistoryRelativeLayout.setVisibility(View.GONE);
            recentSearchTextView.setVisibility(View.GONE);
        } else {
            rviSearchHistory.setVisibility(View.VISIBLE);
            tviClearHistory.setVisibility(View.VISIBLE);
            searchHistoryRelativeLayout.setVisibility(View.VISIBLE);
            recentSearchTextView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onMovieClicked(@NonNull String movieId, @NonNull String movieTitle, boolean hasShowtimes) {
        // When the listener reports no active search but existing results, the search is reset and
        // the results hidden before navigating, so returning does not show stale results.
        if (!mListener.isSearchActive() && mListener.hasResults()) {
            presenter.resetSearch();
            mListener.setSearchResultsVisible(false);
        }
        SearchHistoryItem searchHistoryItem = new SearchHistoryItem();
        searchHistoryItem.setId(movieId);
        searchHistoryItem.setName(movieTitle);
        searchHistoryItem.setType(MOVIE_TYPE);
        // A null query with a filled item records a visit to a result; the scroll callback uses
        // the opposite pairing (query, null) to record a typed search.
        presenter.saveSearchHistory(null, searchHistoryItem);
        mListener.openMovie(movieId, movieTitle, hasShowtimes);
    }


    @Override
    public void showProgress() {
        // Progress and the completed-results container are switched in opposite directions, so
        // exactly one of them is visible after either call.
        progressLayout.setVisibility(View.VISIBLE);
        llaSearchCompleted.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        llaSearchCompleted.setVisibility(View.VISIBLE);
    }


    @Override
    public void showClearHistoryDialog() {
        final BaseDialogHelper dialog = DialogHelperFactory.createDialogHelper(getActivity());

        dialog.showTwoButtonsSimple(getActivity().getResources().getString(R.string.txt_clear_history),
                getActivity().getResources().getString(R.string.txt_clear_history_question),
                getActivity().getResources().getString(R.string.txt_yes),
                getActivity().getResources().getString(R.string.txt_no), new BaseDialogHelper.TwoButtonCallback() {
                    @Override
                    public void onPositive() {
                        // Both buttons dismiss the dialog; after clearing, showSearchHistory is
                        // requested again so the list reflects the cleared history.
                        dialog.dismiss();

                        presenter.clearSearchHistory();
                        presenter.showSearchHistory();
                    }

                    @Override
                    public void onNegative() {
                        dialog.dismiss();
                    }
                });
    }


    @Override
    public void onNewsClicked(@NonNull String newsUrl, @NonNull String newsId, @NonNull String newsTitle) {
        // Unlike movie, person and theater clicks, this path does not reset an inactive search; it
        // also stores the URL, which onHistoryClicked later needs to reopen the article.
        SearchHistoryItem searchHistoryItem = new SearchHistoryItem();
        searchHistoryItem.setId(newsId);
        searchHistoryItem.setName(newsTitle);
        searchHistoryItem.setUrl(newsUrl);
        searchHistoryItem.setType(NEWS_TYPE);
        presenter.saveSearchHistory(null, searchHistoryItem);
        mListener.openNews(newsId, newsUrl);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException if the host does not implement SearchListener, since
        // every handler depends on it.
        if (context instanceof SearchListener) {
            mListener = (SearchListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnSearchInteractionListener");
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The listener is notified before the activity performs its back press; returning true
        // marks the home item as handled.
        if (item.getItemId() == android.R.id.home) {
            mListener.onBackRequested();
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads the current query whenever the fragment comes back to the foreground.
        if (presenter != null) {
            presenter.loadSearchQuery();
        }
    }


    @Override
    public void onShowMore() {
        // Asks the host for the full person category of the query it currently holds; onShowMore2
        // does the same for movies.
        mListener.searchCategory(mListener.getQuery(), PERSON_TYPE);
    }

    @Override
    public void onPersonClicked(@NonNull String personId, @NonNull String personName) {
        if (!mListener.isSearchActive() && mListener.hasResults()) {
            presenter.resetSearch();
            mListener.setSearchResultsVisible(false);
        }
        SearchHistoryItem searchHistoryItem = new SearchHistoryItem();
        searchHistoryItem.setId(personId);
        searchHistoryItem.setName(personName);
        searchHistoryItem.setType(PERSON_TYPE);
        presenter.saveSearchHistory(null, searchHistoryItem);
        mListener.openPerson(personId, personName);
    }

    @Override
    public void onShowMore2() {
        mListener.searchCategory(mListener.getQuery(), MOVIE_TYPE);
    }


    @Override
    public void onDirectionsRequested(@NonNull String theaterId, @NonNull String theaterName) {
        // Same reset-then-record-then-open sequence as movie and person clicks, tagged
        // THEATER_TYPE.
        if (!mListener.isSearchActive() && mListener.hasResults()) {
            presenter.resetSearch();
            mListener.setSearchResultsVisible(false);
        }

        SearchHistoryItem searchHistoryItem = new SearchHistoryItem();
        searchHistoryItem.setId(theaterId);
        searchHistoryItem.setName(theaterName);
        searchHistoryItem.setType(THEATER_TYPE);
        presenter.saveSearchHistory(null, searchHistoryItem);
        mListener.openTheater(theaterId, theaterName);
    }


    @Override
    public void onHistoryClicked(SearchState searchState) {
        // Entries carrying a history item reopen that result by its stored type; movies are
        // reopened with hasShowtimes set to true. A type matching none of the four tags does
        // nothing.
        SearchHistoryItem searchHistoryItem = searchState.getSearchHistory();
        if (searchHistoryItem != null) {
            String searchType = searchHistoryItem.getType();
            if (searchType.equals(MOVIE_TYPE)) {
                mListener.openMovie(searchHistoryItem.getId(), searchHistoryItem.getName(), true);
            } else if (searchType.equals(PERSON_TYPE)) {
                mListener.openPerson(searchHistoryItem.getId(), searchHistoryItem.getName());
            } else if (searchType.equals(THEATER_TYPE)) {
                mListener.openTheater(searchHistoryItem.getId(), searchHistoryItem.getName());
            } else if (searchType.equals(NEWS_TYPE)) {
                mListener.openNews(searchHistoryItem.getId(), searchHistoryItem.getUrl());
            }
        } else {
            // Entries without an item are typed queries: the text is put back into the host's
            // search field and the search is rerun for the last category shown.
            mListener.setSearchText(searchState.getSearchText());
            onScreenChanged(searchState.getSearchText(), screenName);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected would not be called for the home button.
        setHasOptionsMenu(true);

        // Adapters start with empty lists and this fragment as their click listener; results
        // arrive later through the show methods.
        adapterMovie = new SearchMovieAdapter(getContext(), new ArrayList<Movie2>(0), this);
        adapterPerson = new SearchPersonAdapter(getContext(), new ArrayList<PersonItem>(0), this);
        adapterTheater = new TheaterAdapter3(getContext(), new ArrayList<TheaterHit>(0), this);
        adapterNews = new NewsAdapter3(getContext(), new ArrayList<>(0), this);
        adapterSearchHistory = new SearchHistoryAdapter(getContext(), new ArrayList<SearchState>(0), this);
        presenter = new SearchPresenterImpl(getActivity(), this, ServiceLocator.provideSearchRepository(getActivity()));
    }

    public void onScreenChanged(String query, String type) {
        this.screenName = type;
        // Show-all on the theater list is turned off before each new search.
        adapterTheater.setShowAll(false);
        presenter.search(query, type);
    }

    @Override
    public void onShowAllChanged(boolean showAll) {
        // Reloads the theater section with the show-all setting chosen in the theater adapter.
        presenter.loadTheaters(showAll);
    }

    @Override
    public void onFavoriteToggled(TheaterHit theater) {
        presenter.selectTheater(theater);
    }

    private void setupRecyclerScrollListeners() {
        // Only the outer NestedScrollView is observed, with vertical tracking.
        nviParent.setOnScrollChangeListener(createScrollListener(ScrollThresholdListener.ScrollDirection.VERTICAL));
    }

    /**
     * The switch falls through from HORIZONTAL to VERTICAL, so HORIZONTAL yields thresholds (10,
     * 10) and VERTICAL yields (0, 10); a threshold of 0 disables that axis in update.
     */
    private ScrollThresholdListener createScrollListener(ScrollThresholdListener.ScrollDirection direction) {
        int horizontalSensitivity = 0, verticalSensitivity = 0;

        switch (direction) {
            case HORIZONTAL:
                horizontalSensitivity = 10;
                // horizontal tracking also tracks vertical movement
            case VERTICAL:
                verticalSensitivity = 10;
                break;
        }

        return new ScrollThresholdListener(horizontalSensitivity, verticalSensitivity, new ScrollThresholdListener.ThresholdCallback() {
            @Override
            public void onThresholdReached(ScrollThresholdListener.ScrollDirection d) {
                // Only events for the direction this listener was created for act. With VERTICAL,
                // a horizontal event cannot occur anyway, because that threshold is 0.
                if (d == direction) {
                    mListener.onEndReached();

                    // Each time the threshold is crossed, the host's current query is saved as a
                    // query-only history entry, page loading is turned off and the results are
                    // shown.
                    presenter.saveSearchHistory(mListener.getQuery(), null);

                    mListener.setPageLoading(false);
                    mListener.setSearchResultsVisible(true);
                }
            }
        });
    }

    /**
     * Adds up scroll distance per axis and calls the callback once a running total passes its
     * threshold, then restarts that axis from zero. It serves both as a RecyclerView scroll
     * listener and as a NestedScrollView change listener.
     */
    static class ScrollThresholdListener extends RecyclerView.OnScrollListener implements NestedScrollView.OnScrollChangeListener {
        private int currentScrollX;
        private int currentScrollY;
        private int horizontalThreshold;
        private int verticalThreshold;

        @NonNull
        private ThresholdCallback listener;

        public ScrollThresholdListener(int horizontalThreshold, int verticalThreshold, ThresholdCallback listener) {
            currentScrollX = currentScrollY = 0;
            this.horizontalThreshold = horizontalThreshold;
            this.verticalThreshold = verticalThreshold;
            this.listener = listener;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            update(dx, dy);
        }

        /**
         * Example with a vertical threshold of 10 and deltas of 4, 4 and 4: the totals are 4, 8
         * and 12, so the callback fires on the third call and the total resets to 0. A total of
         * exactly 10 does not fire, because the test is strictly greater.
         */
        private void update(int dx, int dy) {
            currentScrollX += dx;
            currentScrollY += dy;

            if (horizontalThreshold > 0 && currentScrollX > horizontalThreshold) {
                listener.onThresholdReached(ScrollDirection.HORIZONTAL);
                currentScrollX = 0;
            }

            if (verticalThreshold > 0 && currentScrollY > verticalThreshold) {
                listener.onThresholdReached(ScrollDirection.VERTICAL);
                currentScrollY = 0;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // An idle RecyclerView clears both totals, so partial distance does not carry over
            // between gestures; the NestedScrollView path has no such reset.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                currentScrollX = currentScrollY = 0;
            }
        }

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // NestedScrollView reports positions, so they are turned into distances, and absolute
            // values make scrolling up count the same as scrolling down.
            update(Math.abs(scrollX - oldScrollX), Math.abs(scrollY - oldScrollY));
        }

        interface ThresholdCallback {
            void onThresholdReached(ScrollDirection direction);
        }

        enum ScrollDirection {
            VERTICAL,
            HORIZONTAL
        }
    }


    /**
     * Contract the host activity must fulfil: navigation to a movie, person, theater or news item,
     * access to the current query and search text, and visibility and loading state of the
     * results.
     */
    public interface SearchListener {
        void openMovie(@NonNull String movieId, @NonNull String movieTitle, boolean hasShowtimes);

        void setPageLoading(boolean loading);

        void openPerson(@NonNull String personId, @NonNull String personName);

        void searchCategory(String query, String type);

        void setSearchResultsVisible(boolean visible);

        String getQuery();

        void setSearchText(String query);

        void onBackRequested();

        boolean isSearchActive();

        void onEndReached();

        void openTheater(@NonNull String theaterId, @NonNull String theaterName);

        void openNews(@NonNull String newsId, @NonNull String newsUrl);

        boolean hasResults();

        void setPresenter(SearchPresenter searchPresenter);
    }
}
