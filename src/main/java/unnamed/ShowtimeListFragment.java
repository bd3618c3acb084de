/*
 * Shows the "go now" showtime list in a RecyclerView and acts as the ShowtimeListView for
 * ShowtimeListPresenterImpl. Each onResume and each swipe-to-refresh shows placeholders and asks
 * the presenter to load; the presenter then calls showResults or showError and turns off the
 * refresh spinner. Taps on rows, the filter menu item and movie or showtime selection are
 * forwarded to the host Activity, which must implement OnFragmentMovieListener or attaching fails.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ShowtimeListFragment extends Fragment implements GoNowAdapter.GoNowListener, ShowtimeListView
{
    GoNowAdapter adapter;
    LinearLayout errorLayout;
    TextView errorText;

    /**
     * Created with the fragment, so swipe refresh work is posted back to the main thread.
     */
    private Handler handler = new Handler();


    OnFragmentMovieListener mListener;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    private Context mContext;

    ShowtimeListPresenter presenter;


    public ShowtimeListFragment() {
        // Required empty public constructor
    }

    public String getTitle(Context context){
        return context.getString(R.string.track_tab_gonow);
    }

    /**
     * mListener is set by onAttach, which throws otherwise, so no null check is needed here.
     */
    @Override
    public void ScheduleClicked(Showtime schedule, Theater theater) {
        mListener.onShowtimeSelected(schedule, theater);
    }

    @Override
    public void showMessage(int idMessage) {
        // One-button dialog whose button does nothing beyond dismissing.
        DialogHelperFactory.createDialogHelper(mContext).showSingleButton(getString(R.string.appName), getString(idMessage), getString(R.string.txt_ok), new BaseDialogHelper.OneButtonCallback() {

            @Override
            public void onNeutral() {
            }
        });

    }

    @Override
    public void MovieClicked(Movie movie, boolean fromGoNow) {
        mListener.onMovieSelected(movie, fromGoNow);
    }

    public static ShowtimeListFragment newInstance() {
        return new ShowtimeListFragment();
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof OnFragmentMovieListener) {
            mListener = (OnFragmentMovieListener) context;
        } else {
            // Fails fast at attach time so the forwarding methods can rely on mListener.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentMovieListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts with an empty adapter so the list has one before the first results arrive;
        // showResults replaces it.
        adapter = new GoNowAdapter(mContext, new ArrayList<Object>(0), this);

    }

    /**
     * Same reload steps as onResume, run from the swipe listener; any exception is printed and
     * swallowed so the gesture cannot crash the screen.
     */
    private final Runnable refreshing = new Runnable() {
        public void run() {
            try {
                recyclerView.setVisibility(View.VISIBLE);
                adapter.showPlaceholders();
                presenter.load();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_go_now, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.rviGoNow);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefresh);
        errorText = (TextView)view.findViewById(R.id.tviMessageError);
        errorText.setVisibility(View.GONE);
        errorLayout = (LinearLayout)view.findViewById(R.id.llaError);
        recyclerView.addItemDecoration(new ContentSpacingDecoration(mContext));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setColorSchemeColors(
                mContext.getResources().getColor(R.color.accentColorPrimary),
                mContext.getResources().getColor(R.color.accentColorPrimary),
                mContext.getResources().getColor(R.color.accentColorPrimary));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting defers the reload to the next message-loop pass instead of running it
                // inside the refresh callback.
                handler.post(refreshing);
            }
        });
        // Created here, so onResume, which always runs after onCreateView, finds a presenter.
        presenter = new ShowtimeListPresenterImpl(getActivity(), ServiceLocator.provideGoNowRepository(getActivity()), this);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, for example after returning from the filter
        // screen, so new filters take effect.
        recyclerView.setVisibility(View.VISIBLE);
        adapter.showPlaceholders();
        presenter.load();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items from other menus so only this screen's menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_gonow, menu);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            mListener.onFilterRequested();
            // Returning true marks the filter item as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public interface OnFragmentMovieListener {
        public void onShowtimeSelected(Showtime schedule, Theater theater);
        public void onMovieSelected(Movie movie, boolean fromGoNow);
        public void onFilterRequested();
        public void onRefreshRequested();
    }

    @Override
    public void showResults(List<Object> movies) {
        if (movies.size() > 0) {
            // Each result set gets a new adapter; the list may hold showtimes mixed with the items
            // AdProvider inserted.
            adapter = new GoNowAdapter(mContext, movies, this);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
        } else {
            // An empty result is shown as a no-data message in place of the list.
            errorText.setText(getResources().getString(R.string.error_filter_without_data));
            recyclerView.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(String error) {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(error);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void setRefreshing(final boolean isRefreshing) {
        // Posted to the layout's queue so the spinner change runs on the UI thread after pending
        // layout; the flag is final so the inner Runnable can read it.
        swipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                swipeRefreshLayout.setRefreshing(isRefreshing);
            }
        });
    }

    @Override
    public void stopLoading() {
        // presenter is null until onCreateView has run; cancel clears the repository filter.
        if(presenter!=null)
            presenter.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter when the fragment is destroyed.
        recyclerView.setAdapter(null);
    }
}
