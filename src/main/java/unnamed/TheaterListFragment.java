/*
 * Shows theaters in a RecyclerView through TheaterAdapter4 and forwards refreshes, location
 * requests and selections to an OnTheaterListListener, which is either the parent fragment or the
 * activity. Each resume and each swipe asks the listener for data, passing false or true, and the
 * listener later answers through showTheaters and setRefreshing. The adapter is built in onCreate
 * and attached again on every resume. showTheaters also toggles the enable-location prompt and
 * shows a message when the device is offline.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that lists theaters with pull-to-refresh and a prompt to enable location.
 */
public class TheaterListFragment extends Fragment implements ScrollCallback, TheaterSectionAdapter.SectionListener, TheaterAdapter4.TheaterActionListener {
    /**
     * Taken from the parent fragment first, else the activity; it stays null if neither implements
     * the interface, and only onResume checks for that.
     */
    private OnTheaterListListener mListener;

    /**
     * Built in onCreate, which runs before onCreateView, so the RecyclerView gets a non-null
     * adapter.
     */
    private TheaterAdapter4 theatersAdapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView tviMessage;
    private LinearLayout enableLocalizationLinearLayout;
    private TextView enableLocalizationTextView;
    private RecyclerView rviTheaters;

    public TheaterListFragment() {
        // Required empty public constructor
    }

    public static TheaterListFragment newInstance() {
        TheaterListFragment fragment = new TheaterListFragment();
        return fragment;
    }

    @Override
    public void scrollToY(int y) {

    }

    @Override
    public void scrollToLocation(int requestedOffset) {

    }

    @Override
    public void onActivateLocation() {
        // The adapter's location action and the text link below both lead to the same listener
        // call.
        mListener.onLocalizationRequested();
    }

    @Override
    public void onChainSelected(Theater theater) {
        // The adapter's chain selection is passed on as onTheaterSelected, while onTheaterSelected
        // below is passed on as onChainSelected; the parent maps these to marking a favorite and
        // opening the theater.
        mListener.onTheaterSelected(theater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View root = inflater.inflate(R.layout.fragment_theater, container, false);

        rviTheaters = (RecyclerView) root.findViewById(R.id.rviTheaters);

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefresh);

        tviMessage = (TextView) root.findViewById(R.id.tviMessage);
        enableLocalizationTextView = (TextView) root.findViewById(R.id.enableLocalizationTextView);
        enableLocalizationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onLocalizationRequested();
            }
        });
        enableLocalizationLinearLayout = (LinearLayout) root.findViewById(R.id.enableLocalizationLinearLayout);

        rviTheaters.setLayoutManager(new LinearLayoutManager(getActivity()));

        rviTheaters.setAdapter(theatersAdapter);

        // The spinner cycles through one accent color given three times.
        refreshLayout.setColorSchemeColors(
                getContext().getResources().getColor(R.color.accentColorPrimary),
                getContext().getResources().getColor(R.color.accentColorPrimary),
                getContext().getResources().getColor(R.color.accentColorPrimary)
        );

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe does not refresh directly; it posts the refreshing runnable to the
                // handler.
                handler.post(refreshing);
            }
        });
        return root;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Hides any message, then asks for a swipe refresh; exceptions are printed and not thrown.
     */
    private final Runnable refreshing = new Runnable() {
        public void run() {
            try {
                showMessage(null);
                mListener.onRefreshRequested(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        theatersAdapter = new TheaterAdapter4(getContext(), this, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the adapter is attached again and a non-swipe refresh is requested.
        if (rviTheaters != null)
            rviTheaters.setAdapter(theatersAdapter);
        if (mListener != null) {
            mListener.onRefreshRequested(false);
        }
    }

    public void showTheaters(List<Theater> theaters, boolean isLocationEnabled) {
        // Results that arrive after the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }
        rviTheaters.setVisibility(View.VISIBLE);
        showMessage(null);
        // The adapter takes a List of Object, so the theaters are copied into a new list.
        List<Object> list = new ArrayList<>();
        list.addAll(theaters);
        theatersAdapter.setTheaters(list);
        if (isLocationEnabled) {
            enableLocalizationLinearLayout.setVisibility(View.GONE);
        } else {
            enableLocalizationLinearLayout.setVisibility(View.VISIBLE);
        }
        // The offline message is shown after the list is filled, so the received theaters stay
        // visible under the error.
        if (!AppUtils.isNetworkConnected(getContext())) {
            showMessage(getResources().getString(R.string.error_check_connection));
        }
    }

    public void showMessage(String info) {
        if (tviMessage != null) {
            // Null hides the message with a slide-down, but only when it is currently visible; any
            // other text is shown with a slide-up.
            if (info == null) {
                if (tviMessage.getVisibility() == View.VISIBLE) {
                    tviMessage.setVisibility(View.GONE);
                    tviMessage.setAnimation(AppUtils.slideDownAnimation());
                }
            } else {
                tviMessage.setVisibility(View.VISIBLE);
                tviMessage.setText(info);
                tviMessage.setAnimation(AppUtils.slideUpAnimation());
            }
        }
    }

    public void setRefreshing(final boolean isRefreshing) {
        if (refreshLayout == null)
            return;
        // Posted to the layout so the change runs on its UI thread, which lets presenter callbacks
        // call this directly.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(isRefreshing);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof OnTheaterListListener) {
            mListener = (OnTheaterListListener) getParentFragment();
        } else if (context instanceof OnTheaterListListener) {
            mListener = (OnTheaterListListener) context;
        }
    }

    @Override
    public void onTheaterSelected(Theater theater) {
        mListener.onChainSelected(theater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the RecyclerView when the fragment is destroyed.
        rviTheaters.setAdapter(null);
    }

    public interface OnTheaterListListener {
        void onChainSelected(Theater theater);

        void onTheaterSelected(Theater theater);

        void onRefreshRequested(boolean isRefreshing);

        void onLocalizationRequested();
    }
}
