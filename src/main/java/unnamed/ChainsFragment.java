/*
 * Shows theater chains in a RecyclerView inside a swipe-to-refresh layout, with a message bar that
 * slides in and out, and passes user actions to an OnChainsActionListener picked in onAttach (the
 * parent fragment first, else the host context). A swipe posts the refreshing runnable, which
 * hides the message and tells the listener that a refresh has started; the host then pushes data
 * back through showChains and setRefreshing. A tapped chain is sent on as onTheaterSelected.
 * scrollToLocation asks the listener to load, then scrolls once the next layout pass ends, and
 * like onDestroy it uses rviChain without a null check, so both rely on onCreateView having run.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.List;

public class ChainsFragment extends Fragment implements ScrollCallback,ChainTheatersAdapter.SectionListener {

    /**
     * Bound to the looper of the thread that constructs the fragment; it is used only to post the
     * refreshing runnable.
     */
    private Handler handler = new Handler();
    /**
     * Null until onAttach finds a listener; refreshing, onChainTapped and scrollToLocation call it
     * without a check, while onResume checks first.
     */
    private OnChainsActionListener mListener;
    private ChainTheatersAdapter adapterChains;
    private RecyclerView rviChain;
    private TextView tviMessage;
    private SwipeRefreshLayout refreshLayout;

    public interface OnChainsActionListener {
        void onLoadRequested();

        void onChainSelected(Theater theater);

        void onRefreshChanged(boolean isRefreshing);

        int getScrollOffset();

        void onTheaterSelected(Theater item);

    }

    /**
     * Any exception here, including one from a null listener, is caught and printed, so a swipe
     * can never crash the screen.
     */
    private final Runnable refreshing = new Runnable() {
        public void run() {
            try {
                showMessage(null);
                mListener.onRefreshChanged(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static ChainsFragment newInstance() {
        ChainsFragment fragment = new ChainsFragment();
        return fragment;
    }

    /**
     * The framework needs an empty public constructor to re-create the fragment; newInstance is
     * the factory.
     */
    public ChainsFragment() {
    }

    @Override
    public void onChainTapped(Theater chain) {
        mListener.onTheaterSelected(chain);
    }

    /**
     * Showtime clicks from the adapter are ignored on this screen.
     */
    @Override
    public void onItemClicked(Showtime2 showtime, Theater item) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chain,container,false);
        rviChain = (RecyclerView) rootView.findViewById(R.id.rviChain);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        tviMessage = (TextView) rootView.findViewById(R.id.tviMessage);

        rviChain.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This fragment is passed twice, once as the scroll callback and once as the section
        // listener; mListener is already set because onAttach runs before onCreateView.
        adapterChains = new ChainTheatersAdapter(getActivity(),mListener,this, this);
        rviChain.setAdapter(adapterChains);

        // The same colour is given three times, so the refresh spinner shows a single colour.
        refreshLayout.setColorSchemeColors(
                getContext().getResources().getColor(R.color.accentColorPrimary),
                getContext().getResources().getColor(R.color.accentColorPrimary),
                getContext().getResources().getColor(R.color.accentColorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh work is queued on the handler rather than run inside the layout's
                // callback.
                handler.post(refreshing);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The guard covers the case where onAttach found no listener; each resume reports that no
        // refresh is in progress.
        if(mListener != null){
            mListener.onRefreshChanged(false);
        }
    }

    public void showChains(List<TheaterChain> enableChains, List<TheaterChain> disableChains) {
        // The data may arrive after the fragment was removed; isAdded guards the getContext and
        // getResources calls below.
        if (!isAdded()) {
            return;
        }
        rviChain.setVisibility(View.VISIBLE);
        showMessage(null);
        adapterChains.setChains(enableChains,disableChains);
        // When offline the lists are still set, and the connection message is shown as well.
        if (!AppUtils.isNetworkConnected(getContext())) {
            showMessage(getResources().getString(R.string.error_check_connection));
        }
    }

    public void showMessage(String message) {
        // Before onCreateView the views are null, so the call does nothing.
        if (rviChain == null || tviMessage == null) {
            return;
        }
        if (message != null) {
            tviMessage.setVisibility(View.VISIBLE);
            tviMessage.setText(message);
            tviMessage.setAnimation(AppUtils.slideUpAnimation());
        }
        else {
            // Null only hides a visible message, so repeated null calls do not replay the
            // slide-down animation.
            if (tviMessage.getVisibility() == View.VISIBLE) {
                tviMessage.setVisibility(View.GONE);
                tviMessage.setAnimation(AppUtils.slideDownAnimation());
            }
        }
    }

    public void setRefreshing(final boolean isRefreshing) {
        if (refreshLayout == null) {
            return;
        }
        // View.post queues the change on the UI thread, so this can be called from any thread and
        // before the layout has been measured.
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
        // A parent fragment takes priority over the activity; if neither implements the interface,
        // mListener stays null.
        if (getParentFragment() instanceof OnChainsActionListener) {
            mListener = (OnChainsActionListener) getParentFragment();
        }
        else if (context instanceof OnChainsActionListener) {
            mListener = (OnChainsActionListener) context;
        }
    }

    @Override
    public void scrollToY(int y) {
    }

    @Override
    public void scrollToLocation(final int location) {
        mListener.onLoadRequested();
        // The offset is read once, before the layout pass. For example, with location 900 and
        // offset 150 the list scrolls down by 750 pixels.
        final int offset = mListener.getScrollOffset();

        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself after the first layout pass, so the scroll happens
                // only once per call.
                rviChain.smoothScrollBy(0, location - offset);
                // Below API 16 only the older removeGlobalOnLayoutListener exists.
                if (Build.VERSION.SDK_INT < 16) {
                    rviChain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                else
                    rviChain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        rviChain.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is detached from the RecyclerView when the fragment is destroyed.
        rviChain.setAdapter(null);
    }
}
