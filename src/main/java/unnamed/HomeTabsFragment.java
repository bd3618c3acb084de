/*
 * Hosts a ViewPager of child fragments from ChainPagerAdapter (chains, theater list and map),
 * binds it to the host activity's TabLayout, and relays between those children, a
 * TheatersPresenter and the host. Children report through their listener interfaces: refresh
 * requests go to the presenter, which answers through showChains and showTheaters, and these pass
 * the data to the matching child and stop its spinner. Selections and navigation go to the host
 * through HomeTabsListener. The selected page index lives in currentTabAt, is saved in the state
 * bundle and is reselected by setupTabs. The presenter only exists once onCreateView has run, so
 * presenter-bound callbacks depend on the view having been created.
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

import com.google.firebase.appindexing.FirebaseUserActions;

import java.util.List;

public class HomeTabsFragment extends Fragment implements MapFragment.OnMapActionListener, ChainsFragment.OnChainsActionListener, TheaterListFragment.OnTheaterListListener, TheatersView {
    /**
     * Bundle key for the selected page index, written in onSaveInstanceState and read back in
     * setupTabs.
     */
    public static final String KEY_TAB_AT = "tabAt";
    /**
     * Built in onCreateView with this fragment as its view, so it is null until the view exists.
     */
    private TheatersPresenter mTheatersPresenter;

    private HomeTabsListener mListener;
    private Context mContext;
    /**
     * Holds the bundle from the latest onCreateView or onActivityCreated; setupTabs reads it to
     * restore the selected tab.
     */
    private Bundle savedInstanceState;
    private ViewPager vpHome;
    private MapFragment mMapFragment;
    private TheaterListFragment mTheaterFragment;
    private ChainsFragment mChainFragment;
    /**
     * Index of the selected page, updated on each page change; stays 0 when nothing was restored.
     */
    private int currentTabAt;
    private ChainPagerAdapter homeTheatersAdapter;

    @Override
    public void onChainSelected(Theater theater) {
        // The theater list routes its adapter's onTheaterSelected here, so this path opens the
        // theater through the host.
        mListener.openTheater(theater);
    }

    @Override
    public void onLocalizationRequested() {
        AppUtils.checkLocationReady(getActivity());
    }

    @Override
    public void onRefreshRequested(boolean isRefreshing) {
        // True comes from a swipe on the list, false from the list's onResume; the presenter
        // answers by calling showTheaters.
        mTheatersPresenter.loadTheaters(isRefreshing);
    }

    @Override
    public void onRefreshChanged(boolean isRefreshing) {
        // The presenter answers by calling showChains.
        mTheatersPresenter.loadChains(isRefreshing);
    }

    @Override
    public void onTheaterSelected(Theater theater) {
        // The list routes its adapter's onChainSelected here, so this path marks the theater as a
        // favorite instead of opening it.
        mTheatersPresenter.addFavorite(theater);
    }

    @Override
    public void onLoadRequested() {
        mListener.showMapTab();
    }

    @Override
    public int getScrollOffset() {
        // The offset returned is the host's current tab index.
        return mListener.getCurrentTabIndex();
    }

    public String getTabTitle(Context context){
        return context.getString(R.string.track_tab_cinemas);
    }
    public static HomeTabsFragment newInstance() {
        HomeTabsFragment fragment = new HomeTabsFragment();
        return fragment;
    }

    public HomeTabsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_theaters, container, false);
        vpHome = (ViewPager) root.findViewById(R.id.vpaHome);
        // Keeps up to two pages on either side of the current one attached, so the child fragments
        // taken from the adapter stay alive while the user swipes between nearby tabs.
        vpHome.setOffscreenPageLimit(2);
        // The presenter gets this fragment as its TheatersView and the theater repository from
        // ServiceLocator.
        mTheatersPresenter = new TheatersPresenterImpl(this, ServiceLocator.provideTheaterRepository(getActivity()));
        // Stored before setupTabs runs, because setupTabs reads it to pick the tab to reselect.
        this.savedInstanceState = savedInstanceState;
        setupTabs();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStop() {
        // Closes the app-indexing view action built by AppIndexer each time the fragment stops.
        FirebaseUserActions.getInstance().end(AppIndexer.buildViewAction());
        super.onStop();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must implement HomeTabsListener; any other context makes attaching
        // fail with a RuntimeException.
        if (context instanceof HomeTabsListener) {
            mListener = (HomeTabsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentMovieListener");
        }
    }

    @Override
    public void  onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This runs after onCreateView, so it only affects later setupTabs calls, which the
        // presenter can make through TheatersView.
        this.savedInstanceState = savedInstanceState;
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets setupTabs reselect the same tab after the fragment is recreated.
        outState.putInt(KEY_TAB_AT, currentTabAt);
    }

    @Override
    public void onSearchQuery(String query) {
        // A search query is shown as a message on both the list and the chains fragment, and both
        // spinners are stopped; the map is left as is.
        mTheaterFragment.setRefreshing(false);
        mTheaterFragment.showMessage(query);
        mChainFragment.setRefreshing(false);
        mChainFragment.showMessage(query);
    }

    @Override
    public void showChains(List<TheaterChain> myChains, List<TheaterChain> myFavoriteChains) {
        mChainFragment.showChains(myChains, myFavoriteChains);
        mChainFragment.setRefreshing(false);
    }

    @Override
    public void showTheaters(List<Theater> myTheaters, boolean isLocationEnabled) {
        mTheaterFragment.showTheaters(myTheaters, isLocationEnabled);
        mTheaterFragment.setRefreshing(false);
    }

    @Override
    public void setupTabs() {
        // A new adapter is built on each call, and the child references are read from its fields
        // so that calls from this fragment reach the instances shown in the pager.
        homeTheatersAdapter = new ChainPagerAdapter(getChildFragmentManager(), getActivity());
        vpHome.setAdapter(homeTheatersAdapter);
        mChainFragment = homeTheatersAdapter.chainsFragment;
        mTheaterFragment = homeTheatersAdapter.recommendFragment;
        mMapFragment = homeTheatersAdapter.mapFragment;

        vpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                try {
                    // The position is recorded first; then the keyboard of the focused view is
                    // hidden, and any exception, such as a missing activity, is logged instead of
                    // thrown.
                    currentTabAt = position;
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    Logger2.e(e, e.getMessage());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        if (savedInstanceState != null) {
            // Falls back to the first tab when the bundle has no saved index.
            currentTabAt = savedInstanceState.getInt(KEY_TAB_AT, 0);
        }
        // The TabLayout is bound to the pager first so that it holds the adapter's tabs before
        // getTabAt selects the restored index.
        mListener.getTlaTheaters().setupWithViewPager(vpHome);
        mListener.getTlaTheaters().getTabAt(currentTabAt).select();
    }

    public void refreshTabs() {
        if (homeTheatersAdapter != null) {
            // Does nothing before setupTabs has created the adapter.
            homeTheatersAdapter.resumeFragments();
        }
    }

    @Override
    public void onMarkerSelected(String id, String name) {
        // A map marker opens the movie detail screen through the host, passing the marker's id and
        // name.
        mListener.openMovieDetail(id, name);
    }

    /**
     * This interface is needed for activity that hosts this fragment
     * to be able to implement callback methods and update itself.
     */
    public interface HomeTabsListener {
        void openTheater(Theater theater);

        void openMovieDetail(String id, String name);

        void onBackToHome();

        /**
         * Supplies the TabLayout that setupTabs binds to the pager.
         */
        TabLayout getTlaTheaters();

        void showMap();

        void onSearchOpened();

        void showMapTab();
        /**
         * Its value is what getScrollOffset hands back to the child fragments.
         */
        int getCurrentTabIndex();
    }
}
