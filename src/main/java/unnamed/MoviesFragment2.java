/*
 * Hosts three tab fragments in a ViewPager and implements MoviesPresenter itself, acting as the
 * relay between them. reloadMovies builds a TabsPagerAdapter, takes its three fragments, and
 * registers this fragment as each one's presenter. Load requests from the tabs pass through to the
 * HomeView4 presenter, and results that come back are routed to the matching tab. Tab selections
 * go to the host's OnMoviesActionListener, which also supplies the TabLayout. The selected tab
 * index is saved under TAB_AT and restored on recreation.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class MoviesFragment2 extends Fragment implements MoviesPresenter {
    ViewPager viewPager;
    TabsPagerAdapter pagerAdapter;
    /**
     * Built in onCreate with this fragment as its callback target; every set*Loading call goes
     * through it.
     */
    HomeView4 moviesPresenter;
    public MoviesPresenter.ComingSoonView comingSoonPresenter;
    public MoviesPresenter.NowPlayingView nowPlayingPresenter;
    public MoviesPresenter.TopRatedView topRatedPresenter;
    private OnMoviesActionListener mOnMoviesActionListener;
    /**
     * Updated on every page selection, saved in onSaveInstanceState, and restored in reloadMovies.
     */
    private int currentTabAt;
    public static final String TAB_AT = "tabAt";
    Bundle savedState;


    public MoviesFragment2() {
    }

    public String getTitle(Context context) {
        return context.getString(R.string.track_tab_movies);
    }

    public static MoviesFragment2 newInstance() {
        return new MoviesFragment2();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter receives this fragment and its repository, network and config dependencies
        // from the ServiceLocator.
        moviesPresenter = new HomePresenterImpl3(this,
                ServiceLocator.provideMovieRepository(getContext()),
                ServiceLocator.provideNetworkComponent(getContext()),
                ServiceLocator.provideConfigManager(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movies, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.vpaHome);
        // Assigned here because reloadMovies, called just below, reads it to restore the tab.
        savedState = savedInstanceState;

        reloadMovies();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        moviesPresenter.clearConfig();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnMoviesActionListener, because reloadMovies needs its TabLayout
        // as soon as the view is created.
        if (context instanceof OnMoviesActionListener) {
            mOnMoviesActionListener = (OnMoviesActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentMovieListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // reloadMovies reads this to restore the tab. It is also assigned in onCreateView, since
        // this runs after onCreateView.
        savedState = savedInstanceState;
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAB_AT, currentTabAt);
    }

    @Override
    public void reloadMovies() {
        // Each call builds a new adapter, so the three tab fields below are re-read from it every
        // time.
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(pagerAdapter);

        // Fields and tabs are crossed: the billboard tab sits in comingSoonPresenter, the coming
        // soon tab in nowPlayingPresenter, and the trailers tab in topRatedPresenter. All routing
        // below goes through these fields.
        comingSoonPresenter = pagerAdapter.billboardFragment;
        nowPlayingPresenter = pagerAdapter.comingSoonFragment;
        topRatedPresenter = pagerAdapter.trailersFragment;

        // Each tab reaches the loading presenter only through this fragment.
        comingSoonPresenter.setPresenter(this);
        nowPlayingPresenter.setPresenter(this);
        topRatedPresenter.setPresenter(this);

        viewPager.setClipToPadding(false);
        // Keeping two pages on each side of the current one keeps all three tabs alive while
        // switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.requestTransparentRegion(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Only positions 0 to 2 are forwarded to the host; any other position is still
                    // recorded in currentTabAt.
                    switch (position) {
                        case 0:
                            mOnMoviesActionListener.onTabSelected(0);
                            break;
                        case 1:
                            mOnMoviesActionListener.onTabSelected(1);
                            break;
                        case 2:
                            mOnMoviesActionListener.onTabSelected(2);
                            break;
                    }
                    currentTabAt = position;
                    // Hide the soft keyboard when switching tabs
                    View view = getActivity().getCurrentFocus();
                    // The keyboard is hidden only when some view in the activity has focus.
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    // Any failure during a page change, such as getActivity returning null after
                    // detach, is logged instead of propagating.
                    Logger2.e(e, e.getMessage());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Without saved state, currentTabAt keeps its current value, which is 0 for a new
        // fragment.
        if (savedState != null)
            currentTabAt = savedState.getInt(TAB_AT, 0);

        // The tabs are rebuilt from the new adapter first, so the select call targets a tab from
        // this adapter.
        mOnMoviesActionListener.getTabLayout().setupWithViewPager(viewPager);
        mOnMoviesActionListener.getTabLayout().getTabAt(currentTabAt).select();
    }

    @Override
    public void updateMovie(Movie movie, boolean playTrailer) {
        mOnMoviesActionListener.onMovieSelected(movie, playTrailer);
    }

    @Override
    public void selectShowtime(Movie movie, Trailer trailer, Trailer internalVideo, String movieUri) {
        moviesPresenter.showDetails(movie, trailer, internalVideo, movieUri);
    }

    @Override
    public void openShowtimes(Trailer showtime) {
        mOnMoviesActionListener.onShowtimesOpened(showtime);
    }

    @Override
    public void setTabLoading(boolean tabLoading) {
        mOnMoviesActionListener.onTabLoading(tabLoading);
    }

    @Override
    public void clearMovies() {
        comingSoonPresenter.clearMovies();
    }

    @Override
    public void clearTopRated() {
        topRatedPresenter.clear();
    }

    @Override
    public void onTabsReady() {
        mOnMoviesActionListener.onTabsReady();
    }

    @Override
    public void showMovies(List<Object> movies) {
        // Passing false leaves the new items in place instead of swapping placeholders back in.
        nowPlayingPresenter.showMovies(movies);
        nowPlayingPresenter.showPlaceholders(false);
    }

    @Override
    public void showMessage(String message) {
        // The error path shows the message and then empties that tab's list.
        nowPlayingPresenter.showMessage(message);
        nowPlayingPresenter.showPlaceholders(false);
        nowPlayingPresenter.clearMovies();
    }

    @Override
    public void showComingSoon(List<Object> movies) {
        // The coming soon results and errors go to the billboard tab, through the crossed field.
        comingSoonPresenter.showMovies(movies);
        comingSoonPresenter.showPlaceholders(false);
    }

    @Override
    public void showError(String error) {
        comingSoonPresenter.showMessage(error);
        comingSoonPresenter.showPlaceholders(false);
        comingSoonPresenter.clearMovies();
    }

    @Override
    public void showTopRated(List<Object> movies) {
        topRatedPresenter.showTrailers(movies);
        topRatedPresenter.showPlaceholders(false);
    }

    @Override
    public void showTopRatedMessage(String error) {
        topRatedPresenter.showMessage(error);
        topRatedPresenter.showPlaceholders(false);
        topRatedPresenter.clear();
    }

    @Override
    public void openTickets(String url) {
        // The url reaches the trailers tab and is shown there as message text.
        topRatedPresenter.showMessage(url);
        topRatedPresenter.showPlaceholders(false);
    }

    @Override
    public void setLoading(boolean loading) {
        // Each loading request is renamed on the way through: setLoading becomes billboard,
        // setComingSoonLoading becomes coming soon, and setTopRatedLoading becomes trailers.
        moviesPresenter.setBillboardLoading(loading);
    }

    @Override
    public void setComingSoonLoading(boolean loading) {
        moviesPresenter.setComingSoonLoading(loading);
    }

    @Override
    public void setTopRatedLoading(boolean loading) {
        moviesPresenter.setTrailersLoading(loading);
    }

    /**
     * Implemented by the host activity; it receives tab selections and movie picks, and supplies
     * the TabLayout.
     */
    public interface OnMoviesActionListener {
        void onShowtimesOpened(Trailer showtime);
        void onTabSelected(int position);
        void onTabLoading(boolean loading);
        void onMovieSelected(Movie movie, boolean play);
        void onTabsReady();
        TabLayout getTabLayout();
    }
}
