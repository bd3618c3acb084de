/*
 * Shows the tickets returned for the "seen" filter in a vertical list. When that list is empty it
 * shows an explanatory message and a horizontal movie billboard. The hosting context must
 * implement SeenTicketsListener, which receives taps on tickets, on billboard movies and on the
 * see-all control. A TicketPresenterImpl built in onCreateView reports back through the
 * TicketListView.SeenTicketsView methods. Call order matters: adapters are built in onCreate,
 * views and presenter in onCreateView, billboard wiring in onViewCreated, and every onResume
 * reloads the data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

import lat.fandango.framework.app.common.view.layout.FandangoHomeLayout;
import lat.fandango.framework.app.common.view.ui.FandangoTextView;

/**
 * Serves at once as the ticket adapter's click listener, the presenter's view and the billboard
 * adapter's listener, so all of those callbacks land in this class.
 */
public class SeenTicketsFragment extends Fragment implements
        TicketAdapter.OnTicketClickListener, TicketListView.SeenTicketsView, MovieAdapter3.MovieListener {

    TicketAdapter ticketAdapter;
    RecyclerView ticketsList;
    LinearLayout messageLayout;
    FandangoTextView primaryMessage;
    FandangoTextView secondaryMessage;
    FandangoHomeLayout homeLayout;

    /**
     * Host activity captured in onAttach; every user action is delegated to it.
     */
    private SeenTicketsListener mListener;
    private TicketPresenter ticketPresenter;
    private Context mContext;
    private MovieAdapter3 homeMovieAdapter;

    public static SeenTicketsFragment newInstance() {
        return new SeenTicketsFragment();
    }

    public interface SeenTicketsListener {
        void onTicketClicked(String ticketId, String secretToken, String dbId, boolean active);

        void onSeeAllRequested();

        void onHomeRequested();

        void onMovieClicked(String id, String name, String genres, boolean isOffline);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both adapters are built with a null list and get their data later through setTickets and
        // setMovies; they must exist before onCreateView and onViewCreated attach them.
        ticketAdapter = new TicketAdapter(getContext(), null, this);
        homeMovieAdapter = new MovieAdapter3(getActivity(), null, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Failing at attach time lets every later callback use mListener without a null check.
        if (context instanceof SeenTicketsListener) {
            mListener = (SeenTicketsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTicketActionListener");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // homeLayout was found in onCreateView, which runs before this method, so it is set here;
        // the billboard scrolls horizontally.
        homeLayout.setBodyLayoutAndAdapter(
                new LinearLayoutManager(
                        getActivity(),
                        LinearLayoutManager.HORIZONTAL,
                        false),
                homeMovieAdapter
        );
        homeLayout.setSeeAllListener(new FandangoHomeLayout.SeeAllListener() {
            @Override
            public void onSeeAllClick() {
                // The billboard's see-all control routes to onShowMoreClicked2, which asks the
                // host for onHomeRequested rather than onSeeAllRequested.
                onShowMoreClicked2();
            }
        });
    }

    @Override
    public void onMovieClicked(Movie movie, boolean isOfflineEnabled) {
        mListener.onMovieClicked(movie.getId(),
                movie.getName(),
                movie.getGenreNames(),
                isOfflineEnabled);
    }

    @Override
    public void onShowMoreClicked2() {
        mListener.onHomeRequested();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter is set before loadTickets so that the load uses it, and running on each
        // resume fetches the list again whenever the fragment returns to the foreground.
        ticketPresenter.loadTicketsFor("seen");
        ticketPresenter.loadTickets();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tickets, container, false);

        messageLayout = view.findViewById(R.id.linearlayoutMessage);
        primaryMessage = view.findViewById(R.id.tviBackgroundMessagePrimary);
        secondaryMessage = view.findViewById(R.id.tviBackgroundMessageSecondary);

        homeLayout = view.findViewById(R.id.fandangohomelayoutMovies);

        ticketsList = view.findViewById(R.id.recyclerviewTickets);

        ticketsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        ticketsList.addItemDecoration(new ContentSpacingDecoration(mContext));

        ticketsList.setAdapter(ticketAdapter);
        ticketsList.setNestedScrollingEnabled(false);

        // Built here rather than in onCreate; onCreateView always runs before onResume, so
        // onResume never meets a null presenter.
        ticketPresenter = new TicketPresenterImpl(
                getActivity(),
                ServiceLocator.provideAccountRepository(getActivity()),
                ServiceLocator.provideMovieRepository(getActivity()),
                this);
        return view;
    }

    @Override
    public void showError(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
    }

    @Override
    public void showEmptyState() {
        if (getActivity() == null) {
            return;
        }
        // Only the analytics count changes here; the empty message itself is shown by showTickets
        // when it gets an empty list.
        AnalyticsHelper.setTransactionCount(0);
    }

    @Override
    public void showTickets(List<Ticket> tickets) {
        if (tickets == null) {
            return;
        }
        // Example: 3 tickets hide both the message and the billboard, while 0 tickets fill both
        // message texts and show the billboard container, whose movies arrive through
        // showBillboard.
        AnalyticsHelper.setTransactionCount(tickets.size());
        if (tickets.size() > 0) {
            messageLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.GONE);
        } else {
            messageLayout.setVisibility(View.VISIBLE);
            primaryMessage.setText(getString(R.string.txt_ticket_message_not_seen_movie));
            secondaryMessage.setText(getString(R.string.txt_ticket_message_wating_to_see_billboard));
            homeLayout.setVisibility(View.VISIBLE);
        }
        ticketAdapter.setTickets(tickets);
    }

    @Override
    public void showBillboard(List<Movie> movies, boolean seeAll) {
        // seeAll can only switch the see-all control on; a false value leaves its earlier state.
        if (seeAll) {
            homeLayout.setSeeAllVisible(seeAll);
        }
        homeMovieAdapter.setMovies(movies);
        // The billboard is shown only for a non-empty movie list; an empty list leaves its
        // visibility unchanged.
        if (movies.size() > 0) {
            homeLayout.setVisibility(View.VISIBLE);
            homeLayout.setTitleText(getString(R.string.txt_ticket_billboard));
        }
    }

    @Override
    public void onTicketClick(String ticketId, String secretToken, String dbId, boolean active) {
        mListener.onTicketClicked(ticketId, secretToken, dbId, active);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void hideBillboard(String movies) {
        // The string argument is ignored; the billboard is simply hidden.
        homeLayout.setVisibility(View.GONE);
    }
}
