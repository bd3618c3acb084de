/*
 * Shows one category of search results (persons, movies, theaters or news) in a single
 * RecyclerView. onCreate reads the category from the arguments. onCreateView then builds a
 * SearchDetailPresenterImpl with this fragment as its view, asks it for the title and the typed
 * search, and loads the current query. The presenter calls back into the show methods, and each
 * one installs its own adapter and layout manager on first use and later only swaps data. Taps
 * from the adapters are saved as history through the presenter and passed on to the host, which
 * onAttach requires to implement OnSearchDetailInteractionListener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import lat.fandango.framework.app.common.view.component.layout.GridAutofitLayoutManager;

public class SearchDetailFragment extends Fragment implements NewsAdapter3.OnNewsClickListener, TheaterAdapter3.TheaterClickListener, MovieSearchAdapter.OnMovieClickListener, PersonSearchAdapter.OnPersonClickListener, SearchDetailView
{

    public static final  String ARG_SEARCH_TYPE   = "search_type";
    private              String mType;

    private RecyclerView           rviContent;
    private MovieSearchAdapter     adapterMovie;
    private TheaterAdapter3      adapterTheater;
    private PersonSearchAdapter adapterPerson;
    private NewsAdapter3           adapterNews;
    private SearchDetailPresenter  mSearchDetailPresenter;
    private String                 query;
    private TextView tviMessage;


    private OnSearchDetailInteractionListener mListener;

    /**
     * Creates a new instance of this fragment for the given search type.
     */
    public SearchDetailFragment newInstance(final String type) {
        final SearchDetailFragment fragment = new SearchDetailFragment();
        final Bundle args = new Bundle();
        // The type goes into the arguments bundle so it survives the framework recreating the
        // fragment; onCreate reads it back into mType.
        args.putString(ARG_SEARCH_TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_search_detail, container, false);
        rviContent = (RecyclerView) view.findViewById(R.id.rviContent);
        tviMessage = (TextView) view.findViewById(R.id.tviMessage);
        // The adapters are reset on every new view so the show methods build fresh ones for the
        // new RecyclerView instead of reusing ones bound to an old view.
        adapterPerson = null;
        adapterMovie = null;
        adapterTheater = null;
        adapterNews = null;

        // mType must already be set by onCreate, which runs before onCreateView. The title and
        // search requests use it, and loadSearchQuery fills query for later taps.
        mSearchDetailPresenter = new SearchDetailPresenterImpl(getActivity(), this, ServiceLocator.provideSearchRepository(getActivity()));

        mSearchDetailPresenter.showTypeTitle(mType);
        mSearchDetailPresenter.search(mType);
        rviContent.setNestedScrollingEnabled(false);
        mSearchDetailPresenter.loadSearchQuery();
        return view;
    }

    @Override
    public void onShowAllChanged(final boolean showAll) {

    }

    @Override
    public void showPersons(ArrayList<PersonItem> persons) {
        // The adapter and grid are created once per view, and later calls only replace the data.
        if (adapterPerson == null) {
            // Column width is the item width plus its margin on both sides. For example, a 100px
            // item with 8px margins gives 116px columns, which the grid manager receives along
            // with the display width.
            int deviceWidth = AppUtils.getDisplaySize(getActivity()).x;
            float itemWidth = getResources().getDimension(R.dimen.movie_item_movieTime_theater_width)
                    + (getResources().getDimension(R.dimen.movie_item_movieTime_theater_margin) * 2);

            rviContent.setLayoutManager(new GridAutofitLayoutManager(getActivity(), deviceWidth, (int) (itemWidth)));
            rviContent.setHasFixedSize(true);
            // The adapter starts with an empty list, and the real persons arrive through
            // setPersons just below, the same path later updates take.
            adapterPerson = new PersonSearchAdapter(getContext(), new ArrayList<PersonItem>(0), this);
            rviContent.setAdapter(adapterPerson);
        }
        adapterPerson.setPersons(persons);
    }

    @Override
    public void showMovies(ArrayList<Movie2> movies) {
        if (adapterMovie == null) {

            // Movies, theaters and news use a vertical list; only persons get the grid.
            rviContent.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapterMovie = new MovieSearchAdapter(getContext(), new ArrayList<Movie2>(0), this);
            rviContent.setAdapter(adapterMovie);
        }
        adapterMovie.setMovies(movies);
    }

    @Override
    public void showTypeHeader(String title) {

    }

    @Override
    public void showTheaters(ArrayList<TheaterHit> theaters) {
        if (adapterTheater == null) {

            rviContent.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapterTheater = new TheaterAdapter3(getContext(), new ArrayList<TheaterHit>(0), this);
            rviContent.setAdapter(adapterTheater);
        }
        adapterTheater.setTheaters(theaters);
    }

    @Override
    public void showNews(ArrayList<NewsItem> news) {
        if (adapterNews == null) {
            rviContent.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapterNews = new NewsAdapter3(getContext(), new ArrayList<NewsItem>(0), this);
            rviContent.setAdapter(adapterNews);
        }
        adapterNews.replaceNews(news);
    }

    @Override
    public void showTitle(String title) {
        // mListener is set only between onAttach and onDetach.
        mListener.onTitleChanged(title);
    }



    @Override
    public void showMessage(final String message) {
        // A null message hides the banner with the slide-down animation, and only if it is
        // showing. Any other message shows it with the slide-up animation.
        if(message == null) {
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
    public void onNewsClicked(@org.jetbrains.annotations.NotNull String url, @org.jetbrains.annotations.NotNull String id, @org.jetbrains.annotations.NotNull String name) {
        // News entries are the only history items that store a URL.
        SearchHistoryItem searchHistoryItem = new SearchHistoryItem();
        searchHistoryItem.setId(id);
        searchHistoryItem.setName(name);
        searchHistoryItem.setUrl(url);
        searchHistoryItem.setType("news_type");
        mSearchDetailPresenter.saveHistoryItem(searchHistoryItem);
        mListener.onNewsClicked(id, url);
    }

    @Override
    public void setQuery(final String text) {
        // Stored so that movie and person taps can pass the current query on to the host.
        query = text;
    }


    @Override
    public void onMovieClicked(String movieId, String movieName, boolean comingSoon) {
        // When no search is active but history exists, the presenter's clearHistory runs and the
        // progress indicator is hidden before the new entry is saved.
        if (!mListener.isSearchActive() && mListener.hasSearchHistory()) {
            mSearchDetailPresenter.clearHistory();
            mListener.setProgressVisible(false);
        }

        SearchHistoryItem searchHistoryItem = new SearchHistoryItem();
        searchHistoryItem.setId(movieId);
        searchHistoryItem.setName(movieName);
        // The type strings match the ones the presenter checks in showTypeTitle.
        searchHistoryItem.setType("movie_type");
        mSearchDetailPresenter.saveHistoryItem(searchHistoryItem);
        mListener.onMovieClicked(movieId, movieName, comingSoon, query);
    }

    @Override
    public void onDirectionsRequested(final String id, final String name) {
        // Directions requests reach the host as a theater tap.
        mListener.onTheaterClicked(id, name);

    }

    @Override
    public void onFavoriteToggled(final TheaterHit theaterHit) {
        // Favorite toggles bypass the host and go through the presenter to the repository.
        mSearchDetailPresenter.selectTheater(theaterHit);
    }

    @Override
    public void onPersonClicked(String id, String name) {

        if (!mListener.isSearchActive() && mListener.hasSearchHistory()) {
            mSearchDetailPresenter.clearHistory();
            mListener.setProgressVisible(false);
        }

        SearchHistoryItem searchHistoryItem = new SearchHistoryItem();
        searchHistoryItem.setId(id);
        searchHistoryItem.setName(name);
        searchHistoryItem.setType("person_type");
        mSearchDetailPresenter.saveHistoryItem(searchHistoryItem);

        mListener.onPersonClicked(id, name, query);

    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof OnSearchDetailInteractionListener) {
            mListener = (OnSearchDetailInteractionListener) context;
        } else {
            // Failing fast here guarantees mListener is non-null for as long as the fragment is
            // attached.
            throw new RuntimeException(context.toString() +
                    " must implement OnSearchDetailInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment must be created with arguments, as newInstance does; without them
        // getArguments returns null and this line throws.
        mType = getArguments().getString(ARG_SEARCH_TYPE);

    }

    /**
     * Implemented by the host activity, which handles navigation, titles, progress and the
     * search-state queries.
     */
    public interface OnSearchDetailInteractionListener {
        void onTitleChanged(String title);

        void onTheaterClicked(String id, String name);

        void onPersonClicked(String id, String name, String query);

        void onMovieClicked(String movieId, String movieName, boolean comingSoon, String query);

        void setProgressVisible(boolean visible);

        boolean isSearchActive();

        void onNewsClicked(String id, String url);

        boolean hasSearchHistory();
    }
}
