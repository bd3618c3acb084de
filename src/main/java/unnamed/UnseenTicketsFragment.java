/*
 * Shows the tickets returned for the "still to be seen" filter in a vertical list, with an
 * explanatory message when there are none, above a horizontal movie billboard. The host must
 * implement UnseenTicketsListener, which receives ticket taps, billboard movie taps and see-all
 * clicks. TicketPresenterImpl, built in onCreateView, reports back through the
 * TicketListView.UnseenTicketsView methods, and onResume sets the filter and reloads every time.
 * When tickets exist, a one-time indefinite Snackbar notice appears; on destroy the billboard's
 * adapter is released.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import lat.fandango.framework.app.common.view.layout.FandangoHomeLayout;
import lat.fandango.framework.app.common.view.ui.FandangoTextView;

public class UnseenTicketsFragment extends Fragment implements
        TicketAdapter.OnTicketClickListener, TicketListView.UnseenTicketsView, MovieAdapter3.MovieListener {

    TicketAdapter ticketAdapter;
    RecyclerView ticketsList;
    TextView messageView;
    FandangoHomeLayout homeLayout;
    LinearLayout messageLayout;

    FandangoTextView primaryMessage;
    FandangoTextView secondaryMessage;

    private UnseenTicketsListener mListener;
    private TicketPresenter ticketPresenter;
    private Context mContext;
    private MovieAdapter3 homeMovieAdapter;
    /**
     * Created on the first non-empty result and kept, so later results do not show the notice
     * again.
     */
    Snackbar snackbar;

    public static UnseenTicketsFragment newInstance() {
        return new UnseenTicketsFragment();
    }

    public interface UnseenTicketsListener {
        void onTicketClicked(String ticketId, String secretToken, String dbId, boolean active);
        void onSeeAllRequested();
        void onHomeRequested();
        void onMovieClicked(String id, String name, String genres, boolean isOffline);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with null data before onCreateView and onViewCreated need them; filled later by
        // setTickets and setMovies.
        ticketAdapter = new TicketAdapter(getContext(), null, this);
        homeMovieAdapter = new MovieAdapter3(getActivity(), null, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        // Throws at attach time so that mListener is set for every later callback.
        if (context instanceof UnseenTicketsListener) {
            mListener = (UnseenTicketsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTicketActionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter is set before loading, and this runs on each resume, so the list is fetched
        // again each time the fragment returns to the foreground.
        ticketPresenter.loadTicketsFor("still to be seen");
        ticketPresenter.loadTickets();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tickets, container, false);

        ticketsList = view.findViewById(R.id.recyclerviewTickets);
        messageView = view.findViewById(R.id.tviMessage);
        homeLayout = view.findViewById(R.id.fandangohomelayoutMovies);
        messageLayout = view.findViewById(R.id.linearlayoutMessage);

        primaryMessage = view.findViewById(R.id.tviBackgroundMessagePrimary);
        secondaryMessage = view.findViewById(R.id.tviBackgroundMessageSecondary);

        ticketsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ticketsList.addItemDecoration(new ContentSpacingDecoration(mContext));

        ticketsList.setAdapter(ticketAdapter);
        ticketsList.setNestedScrollingEnabled(false);

        // Must exist before onResume, which always runs after onCreateView.
        ticketPresenter = new TicketPresenterImpl(
                getActivity(),
                ServiceLocator.provideAccountRepository(getActivity()),
                ServiceLocator.provideMovieRepository(getActivity()),
                this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The billboard scrolls horizontally and uses the homeMovieAdapter created in onCreate.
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
                onShowMoreClicked2();
            }
        });
    }

    private void showSnackbar() {

        // The null check limits the notice to at most once per fragment instance, and the activity
        // check skips it when no host is attached.
        if (snackbar == null && getActivity() != null) {
            snackbar = Snackbar.make(
                    getActivity().findViewById(android.R.id.content),
                    R.string.txt_ticket_message,
                    Snackbar.LENGTH_INDEFINITE);

            // The action text, background and message colors all come from app resources and are
            // applied before the bar is shown.
            snackbar.setActionTextColor(getResources().getColor(R.color.accentColorPrimary));
            snackbar.setAction(getString(R.string.txt_common_agree), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With LENGTH_INDEFINITE the bar stays on screen until this action dismisses
                    // it.
                    snackbar.dismiss();
                }
            });
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(getResources().getColor(R.color.colorSecondary));
            // The message TextView is looked up by the support design library's snackbar_text id
            // so that it can be recolored.
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.textColorSecondary));

            snackbar.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the billboard adapter from homeLayout when the fragment is destroyed.
        homeLayout.clearBodyAdapter();
    }

    @Override
    public void showError(String message) {
        if(getActivity() != null){
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
        // Unlike the seen-tickets screen, an error here also hides the billboard.
        homeLayout.setVisibility(View.GONE);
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
        AnalyticsHelper.setTransactionCount(0);
    }

    @Override
    public void showTickets(List<Ticket> tickets) {
        if (tickets == null) {
            return;
        }
        // Unlike the seen screen, the billboard's visibility is left to showBillboard and
        // hideBillboard: 2 tickets hide the message and show the notice, and 0 show the two
        // empty-state texts.
        if (tickets.size() > 0) {
            messageLayout.setVisibility(View.GONE);
            showSnackbar();
        } else {
            messageLayout.setVisibility(View.VISIBLE);
            primaryMessage.setText(getString(R.string.txt_ticket_message_no_entry_purchased_yet));
            secondaryMessage.setText(getString(R.string.txt_ticket_message_ups));
        }
        AnalyticsHelper.setTransactionCount(tickets.size());
        ticketAdapter.setTickets(tickets);
    }

    @Override
    public void onTicketClick(String ticketId, String secretToken, String dbId, boolean active) {
        mListener.onTicketClicked(ticketId, secretToken, dbId, active);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onMovieClicked(Movie movie, boolean isLogged) {
        // The second flag is passed unchanged into the listener's last parameter.
        mListener.onMovieClicked(movie.getId(),
                movie.getName(),
                movie.getGenreNames(),
                isLogged);
    }

    @Override
    public void onShowMoreClicked2() {
        mListener.onHomeRequested();
    }

    @Override
    public void showBillboard(List<Movie> movies, boolean seeAll) {
        // seeAll can only switch the see-all control on, never off.
        if (seeAll) {
            homeLayout.setSeeAllVisible(seeAll);
        }
        homeMovieAdapter.setMovies(movies);
        // An empty list leaves the billboard's visibility as it was.
        if (movies.size() > 0) {
            homeLayout.setVisibility(View.VISIBLE);
            homeLayout.setTitleText(getString(R.string.txt_ticket_billboard));
        }
    }

    @Override
    public void hideBillboard(String movies) {
        homeLayout.setVisibility(View.GONE);
    }

}
