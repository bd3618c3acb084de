/*
 * Shows trailers in a one-column RecyclerView with pull-to-refresh, acting as the view side of a
 * MoviesPresenter that pushes trailer lists, messages and placeholder requests into it.
 * showMessage calls the presenter without checking for null, so setPresenter must come first;
 * loadTrailers does nothing until a presenter is set. A load first fills the list with five
 * placeholder items, which the presenter later replaces through showTrailers. Trailer taps and
 * ticket taps are passed straight back to the presenter.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TrailersFragment extends Fragment implements MoviesPresenter.TopRatedView, TrailerListAdapter.TrailerClickListener {

    MoviesPresenter presenter;
    TrailerListAdapter adapter;
    TextView messageView;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    private Context mContext;
    /**
     * Refresh work is posted to this handler rather than run inside the swipe callback.
     */
    private Handler handler = new Handler();

    /**
     * On pull-to-refresh the runnable shows placeholders, stops the spinner, hides the message and
     * then asks the presenter to load with true. Exceptions are only printed.
     */
    private final Runnable refreshing = new Runnable() {
        @Override
        public void run() {
            try {
                showPlaceholders(true);
                refreshLayout.setRefreshing(false);
                showMessage(null);
                presenter.setTopRatedLoading(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public TrailersFragment() {
    }

    public static TrailersFragment newInstance() {
        TrailersFragment fragment = new TrailersFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate, starting with an empty list, so it and its items
        // outlive view recreation.
        adapter = new TrailerListAdapter(getActivity(), new ArrayList<Object>(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trailers, container, false);
        messageView = (TextView) view.findViewById(R.id.tviMessage);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.rviTrailers);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);

        recyclerView.setLayoutManager(layoutManager);
        // mContext comes from onAttach, which runs before onCreateView, so it is already set here.
        recyclerView.addItemDecoration(new ContentSpacingDecoration(mContext));
        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeColors(mContext.getResources().getColor(R.color.accentColorPrimary),
                mContext.getResources().getColor(R.color.accentColorPrimary),
                mContext.getResources().getColor(R.color.accentColorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.post(refreshing);
            }
        });
        // Loading runs on every view creation, but is skipped if no presenter has been set yet.
        loadTrailers();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadTrailers() {
        if (presenter != null) {
            showPlaceholders(true);
            // The initial load passes false, where the refresh path passes true.
            presenter.setTopRatedLoading(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBuyTicketsClicked(Movie movie, boolean isComingSoon) {
        presenter.updateMovie(movie, isComingSoon);
    }

    @Override
    public void onTrailerClicked(Movie mMovie, Trailer previewTrailer, Trailer trailerOption, String providerName) {
        presenter.selectShowtime(mMovie, previewTrailer, trailerOption, providerName);
    }

    @Override
    public void showTrailers(List<Object> movies) {
        // Results that arrive after the fragment is detached are ignored, since its views and
        // resources are unavailable then.
        if (!isAdded())
            return;
        recyclerView.setVisibility(View.VISIBLE);
        // An empty result keeps the current items, placeholders included, rather than clearing
        // them.
        if (movies.size() > 0) {
            AnimationUtils2.fadeIn(refreshLayout, 1000L);
            adapter.updateMovies(movies);
        }
        // With no network the connection error is shown even when results arrived.
        if (!AppUtils.isNetworkConnected(mContext)) {
            showMessage(getResources().getString(R.string.error_check_connection));

        } else {
            showMessage(null);
        }
    }

    @Override
    public void showMessage(String message) {
        // A null message hides the text with a slide-down animation, but only if it was visible.
        if (message == null) {
            if (messageView.getVisibility() == View.VISIBLE) {
                messageView.setVisibility(View.GONE);
                messageView.setAnimation(AppUtils.slideDownAnimation());
            }
        } else if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
            messageView.setAnimation(AppUtils.slideUpAnimation());
        }
        // After the message is updated, an empty adapter hides the list and calls
        // setTabLoading(false); otherwise the list is shown and setTabLoading(true) is called.
        if (adapter == null || adapter.getItemCount() == 0) {
            presenter.setTabLoading(false);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            presenter.setTabLoading(true);
            recyclerView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void showPlaceholders(boolean isLoading) {
        // Five plain Objects serve as placeholder rows. With isLoading false the list is built but
        // the adapter is left unchanged.
        List<Object> trailers = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Object trailer = new Object();
            trailers.add(trailer);
        }
        if (isLoading)
            adapter.updateMovies(trailers);

    }

    @Override
    public void clear() {
        if (adapter != null)
            adapter.clearMovies();
    }

    @Override
    public void setPresenter(MoviesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the RecyclerView so the view no longer refers to it.
        recyclerView.setAdapter(null);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

}
