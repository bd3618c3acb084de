/*
 * Shows a grid of movies in which ad views span a full row and movies take one cell. The movie
 * list comes from a MoviesPresenter that an outside caller sets through setPresenter. reloadMovies
 * and pull-to-refresh fill the grid with placeholders and then ask that presenter to load. The
 * presenter answers with showMovies or showMessage, and showMessage keeps the grid visible only
 * while the adapter has items.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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

public class MovieListFragment extends Fragment implements MoviesPresenter.NowPlayingView, ComingSoonAdapter.ComingSoonListener {
    private Context mContext;
    RecyclerView moviesRecyclerView;
    TextView messageTextView;
    ComingSoonAdapter moviesAdapter;
    MoviesPresenter presenter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created with the fragment, so refresh callbacks are posted to the looper of the thread that
     * constructed it.
     */
    private Handler handler = new Handler();
    /**
     * Written only inside the span lookup, from the layout manager's current span count.
     */
    private int numColum = -1;
    private GridAutofitLayoutManager gridAutoFitLayoutManager;

    public static MovieListFragment newInstance() {
        return new MovieListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created once per fragment with an empty list, so it outlives view
        // recreation.
        moviesAdapter = new ComingSoonAdapter(getActivity(), new ArrayList<>(), this);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie, container, false);

        messageTextView = (TextView) view.findViewById(R.id.tviMessage);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        moviesRecyclerView = (RecyclerView) view.findViewById(R.id.rviMovies);

        moviesRecyclerView.setHasFixedSize(true);

        // mContext is assigned in onAttach, which runs before onCreateView.
        moviesRecyclerView.addItemDecoration(new ContentSpacingDecoration(mContext));
        moviesRecyclerView.setAdapter(moviesAdapter);

        // The dimension, in pixels, is divided by density to get dp, and applyDimension below
        // turns it back into pixels. For example 240 px at density 1.5 gives 160 dp and then 240
        // px again; the int casts drop any fraction.
        int movieItemWidth = (int) (getActivity().getResources().getDimension(R.dimen.movie_item_fragment_width)
                / getResources().getDisplayMetrics().density);
        // The display width in pixels is the total width the autofit manager divides into columns.
        int displaySize = AppUtils.getDisplaySize(getActivity()).x;

        gridAutoFitLayoutManager = new GridAutofitLayoutManager(getActivity(),
                displaySize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, movieItemWidth, getActivity().getResources().getDisplayMetrics()));
        moviesRecyclerView.setLayoutManager(gridAutoFitLayoutManager);

        swipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.accentColorPrimary),
                getContext().getResources().getColor(R.color.accentColorPrimary),
                getContext().getResources().getColor(R.color.accentColorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh work is posted to the handler rather than run inside the listener
                // callback.
                handler.post(refreshing);
            }
        });
        reloadMovies();
        return view;
    }

    /**
     * Does nothing until setPresenter has run. Otherwise it shows placeholders and asks the
     * presenter to load with false, whereas a swipe refresh passes true.
     */
    public void reloadMovies() {
        if (presenter != null) {
            showPlaceholders(true);
            presenter.setComingSoonLoading(false);
        }
    }

    /**
     * If the presenter is not set yet, the resulting NullPointerException is caught and printed,
     * after the placeholders and the message reset have already been applied.
     */
    private final Runnable refreshing = new Runnable() {
        @Override
        public void run() {
            try {
                showPlaceholders(true);
                swipeRefreshLayout.setRefreshing(false);
                showMessage(null);
                presenter.setComingSoonLoading(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void showMovies(final List<Object> movies) {
        // Results that arrive while the fragment is not added are dropped.
        if (!isAdded()) {
            return;
        }

        moviesRecyclerView.setVisibility(View.VISIBLE);
        // An empty list leaves the adapter's current items, placeholders included, in place.
        if (movies.size() > 0) {
            gridAutoFitLayoutManager.setAutoMeasureEnabled(true);
            gridAutoFitLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Ads take up the whole row, movies a single cell
                    numColum = gridAutoFitLayoutManager.getSpanCount();
                    // The lookup indexes the captured movies list, so it must match the adapter's
                    // items. With a span count of 3, an ad returns 3 and fills its row, and a
                    // movie returns 1.
                    if (movies.get(position) instanceof FandangoAdView) {
                        return numColum;
                    } else {
                        return 1;
                    }
                }
            });
            moviesRecyclerView.setLayoutManager(gridAutoFitLayoutManager);
            AnimationUtils2.animateView(swipeRefreshLayout, 1000L);
            moviesAdapter.setItems(movies);
        }
        // Which message appears depends on connectivity at the time of the call, not on whether
        // the list was empty.
        if (AppUtils.isNetworkConnected(getContext())) {
            showMessage(null);
        } else {
            showMessage(getResources().getString(R.string.error_check_connection));
        }
    }

    @Override
    public void showMessage(String message) {
        // Nothing happens while the fragment has no context.
        if (getContext() != null) {
            if (message == null) {
                if (messageTextView.getVisibility() == View.VISIBLE) {
                    messageTextView.setVisibility(View.GONE);
                    messageTextView.setAnimation(AppUtils.slideDownAnimation());
                }
            } else {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(message);
                messageTextView.setAnimation(AppUtils.slideUpAnimation());
            }

            // Visibility follows the adapter's item count, so placeholder items also keep the grid
            // shown.
            if (moviesAdapter != null && moviesAdapter.getItemCount() != 0) {
                moviesRecyclerView.setVisibility(View.VISIBLE);
            } else {
                moviesRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showPlaceholders(boolean reset) {
        // The grid gets three rows of empty Movie objects; with 4 columns that is 12. The list is
        // built even when reset is false, but only reset applies it.
        List<Object> stubMovies = new ArrayList<>();
        for (int i = 0; i < gridAutoFitLayoutManager.getSpanCount() * 3; i++)
            stubMovies.add(new Movie());
        if (reset)
            moviesAdapter.setItems(stubMovies);
    }

    @Override
    public void clearMovies() {
        if (moviesAdapter != null)
            moviesAdapter.clearItems();
    }

    @Override
    public void setPresenter(MoviesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMovieClick(Movie movie, boolean trailerWatched) {
        presenter.updateMovie(movie, trailerWatched);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        reloadMovies();
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before the view is torn down, since the adapter itself outlives
        // the view.
        moviesRecyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        moviesRecyclerView.setAdapter(null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context; // save context as member
    }
}
