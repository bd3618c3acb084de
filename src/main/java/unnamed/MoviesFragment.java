/*
 * Shows a grid of movies that a MoviesPresenter fills through the ComingSoonView callbacks. The
 * presenter is injected with setPresenter, the adapter is created empty in onCreate, and
 * onCreateView builds the grid and calls reload, which shows placeholder cards and asks the
 * presenter to load. showMovies swaps in a new layout manager whose span lookup widens ad items to
 * a full row, then showMessage sets the banner text and list visibility from the adapter's item
 * count. A swipe posts the refreshing runnable, and movie clicks go back to the presenter through
 * updateMovie.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lat.fandango.framework.app.common.view.component.ads.FandangoAdView;
import lat.fandango.framework.app.common.view.component.layout.GridAutofitLayoutManager;

public class MoviesFragment extends Fragment implements MoviesPresenter.ComingSoonView, BillboardAdapter.BillboardListener {

    BillboardAdapter adapter;
    /**
     * Set in onAttach, which runs before onCreateView, so the decoration and colors there can use
     * it.
     */
    Context context;
    MoviesPresenter presenter;
    private GridAutofitLayoutManager gridAutoFitLayoutManager;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rviMovies;
    private TextView tviMessage;
    private Handler handler = new Handler();
    /**
     * Last span count read by the span lookup; -1 until the lookup first runs.
     */
    private int numColum = -1;

    public static MoviesFragment newInstance() {
        return new MoviesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any view exists, so the presenter can push items into it before the
        // layout is built.
        adapter = new BillboardAdapter(getActivity(), new ArrayList<Object>(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_movie, container, false);

        tviMessage = (TextView) view.findViewById(R.id.tviMessage);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        rviMovies = (RecyclerView) view.findViewById(R.id.rviMovies);

        rviMovies.setHasFixedSize(true);
        rviMovies.addItemDecoration(new ContentSpacingDecoration(context));
        rviMovies.setAdapter(adapter);

        // The item width resource is turned into dp here and back into px below. Example: 120dp at
        // density 2 reads as 240px, gives 120, then converts back to 240px; the int cast drops any
        // fractional dp.
        int item_dim = (int) (getActivity().getResources().getDimension(R.dimen.movie_item_fragment_width) / getResources().getDisplayMetrics().density);
        int screen_dim = AppUtils.getDisplaySize(getActivity()).x;

        gridAutoFitLayoutManager = new GridAutofitLayoutManager(getActivity(), screen_dim, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, item_dim, getActivity().getResources().getDisplayMetrics()));
        rviMovies.setLayoutManager(gridAutoFitLayoutManager);

        refreshLayout.setColorSchemeColors(
                context.getResources().getColor(R.color.accentColorPrimary),
                context.getResources().getColor(R.color.accentColorPrimary),
                context.getResources().getColor(R.color.accentColorPrimary)
        );

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.post(refreshing);
            }
        });

        // Shows placeholders right away if the presenter was already set.
        reload();

        return view;
    }

    /**
     * Posted from the swipe listener rather than run inline; exceptions are printed and not
     * rethrown.
     */
    private final Runnable refreshing = new Runnable() {
        @Override
        public void run() {
            try {
                showPlaceholders(true);
                showMessage((String) null);

                presenter.setLoading(true);
                // The swipe spinner stops at once; the placeholder cards act as the loading
                // indicator.
                refreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void reload() {

        // Does nothing until setPresenter has been called.
        if (presenter != null) {

            showPlaceholders(true);

            // Unlike the refreshing runnable, which passes true, reload passes false.
            presenter.setLoading(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the adapter from the RecyclerView.
        rviMovies.setAdapter(null);
    }

    @Override
    public void showMovies(final List<Object> movies) {

        // getActivity and getResources below need an attached fragment, so late results are
        // dropped.
        if (!isAdded()) {
            return;
        }

        // A null or empty list leaves the adapter's current items, such as placeholders, in place.
        if (movies != null && movies.size() > 0) {

            int item_dim = (int) (getActivity().getResources().getDimension(R.dimen.movie_item_fragment_width) / getResources().getDisplayMetrics().density);
            int screen_dim = AppUtils.getDisplaySize(getActivity()).x;

            // A new layout manager on each call, so the span lookup holds the list just received.
            gridAutoFitLayoutManager = new GridAutofitLayoutManager(getActivity(), screen_dim, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, item_dim, getActivity().getResources().getDisplayMetrics()));
            gridAutoFitLayoutManager.setAutoMeasureEnabled(true);
            gridAutoFitLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // Positions past the list, e.g. extra adapter rows, take one cell.
                    if (position >= movies.size()) {
                        return 1;
                    }

                    // Read on every lookup so the full-row span follows the current column count.
                    numColum = gridAutoFitLayoutManager.getSpanCount();

                    // Ads take the whole row
                    if (movies.get(position) instanceof FandangoAdView) {

                        return numColum;
                    } else {

                        return 1;
                    }

                }
            });

            rviMovies.setLayoutManager(gridAutoFitLayoutManager);
            AnimationUtils2.setRefreshAnimationDuration(refreshLayout, 1000L);
            adapter.setItems(movies);
        }

        if (AppUtils.isNetworkConnected(context)) {
            showMessage((String) null);
        } else {
            showMessage(getResources().getString(R.string.error_check_connection));
        }

        // Runs one second later whatever the list held, and overrides the tab loading state that
        // showMessage sets.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                presenter.setTabLoading(true);
            }
        }, 1000L);
    }

    @Override
    public void showMessage(String message) {

        // Null hides the banner only when it is visible, so the slide-down animation is not
        // replayed.
        if (message == null) {

            if (tviMessage.getVisibility() == View.VISIBLE) {

                tviMessage.setVisibility(View.GONE);
                tviMessage.setAnimation(AppUtils.slideDownAnimation());
            }
        } else {

            if(tviMessage != null){

                tviMessage.setVisibility(View.VISIBLE);
                tviMessage.setText(message);
                tviMessage.setAnimation(AppUtils.slideUpAnimation());
            }
        }

        // The list's visibility and the presenter's tab loading state follow whether the adapter
        // holds any items, placeholders included.
        if(adapter != null && adapter.getItemCount() !=0) {

            presenter.setTabLoading(true);
            rviMovies.setVisibility(View.VISIBLE);
        }else{

            presenter.setTabLoading(false);
            if(rviMovies != null){
                rviMovies.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showPlaceholders(boolean show) {

        List<Object> placeholders = new ArrayList<>();

        // Returns before onCreateView has built the layout manager, so early calls show nothing.
        if(gridAutoFitLayoutManager == null) {
            return;
        }

        // Three rows of empty movies
        for (int i = 0; i < gridAutoFitLayoutManager.getSpanCount()*3; i++) {

            placeholders.add(new Movie());
        }

        if (show) {
            // Resets the span lookup so each placeholder takes one cell instead of using the ad
            // lookup built for an earlier list.
            gridAutoFitLayoutManager.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
            adapter.setItems(placeholders);
        }
    }

    @Override
    public void clearMovies() {

        if (adapter != null) {
            adapter.clearItems();
        }
    }

    @Override
    public void setPresenter(MoviesPresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void onMovieClick(Movie movie, boolean ispresale) {

        presenter.updateMovie(movie, ispresale);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the placeholders and asks the presenter to load again after a rotation or other
        // change.
        reload();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
