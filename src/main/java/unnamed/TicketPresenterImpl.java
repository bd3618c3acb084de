/*
 * Loads a user's tickets, plus a short list of playing movies, for one of two screens. Each
 * constructor sets only one of the two view listeners, so an instance serves either the unseen or
 * the seen screen. loadTicketsFor stores the key and asks the account repository for all tickets;
 * showTickets then keeps those whose status matches the key and sends them to the listener the key
 * names. loadTickets fetches playing movies separately and shows up to nine on whichever listener
 * is set.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TicketPresenterImpl implements TicketPresenter, AccountContract.TicketsView {
    private TicketListView.UnseenTicketsView ticketViewListener;
    private TicketListView.SeenTicketsView ticketSeenViewListener;
    private AccountContract accountRepository;
    private SocialApi movieRepository;
    private Context context;
    private String key;

    public TicketPresenterImpl(Context context, AccountContract accountRepository, SocialApi movieRepository, TicketListView.UnseenTicketsView ticketViewListener) {
        this.context = context;
        this.movieRepository = movieRepository;
        this.accountRepository = accountRepository;
        this.ticketViewListener = ticketViewListener;
    }

    public TicketPresenterImpl(Context context, AccountContract accountRepository, SocialApi movieRepository, TicketListView.SeenTicketsView ticketSeenViewListener) {
        this.context = context;
        this.movieRepository = movieRepository;
        this.accountRepository = accountRepository;
        this.ticketSeenViewListener = ticketSeenViewListener;
    }

    @Override
    public void loadTicketsFor(String seenOrUnseen) {
        // showTickets and showError read key, so this must run before the repository replies, and
        // the key must name the listener this instance was built with.
        key = seenOrUnseen;
        accountRepository.loadTickets(this);
    }

    @Override
    public void loadTickets() {
        // Example: 12 playing movies show the first 9 with the show-more flag true; 9 or fewer
        // show all of them with it false.
        final int numberToShow = 9;
        movieRepository.loadPlayingMovies(false, new SocialApi.OnResultString() {
            @Override
            public void onMoviesLoaded(@NonNull List<Movie> movies) {
                // No movies hides the billboard with an empty message; an error hides it with the
                // error text.
                if(movies.size() <= 0) {
                    if(ticketViewListener != null) {
                        ticketViewListener.hideBillboard("");
                    }
                    TicketListView.SeenTicketsView sv = ticketSeenViewListener;
                    if(ticketSeenViewListener != null) {
                        ticketSeenViewListener.hideBillboard("");
                    }
                }else {
                    List<Movie> showedMovies = AppUtils.takeFirst(movies, numberToShow);
                    boolean showShowMore = showedMovies.size() < movies.size();
                    if(ticketViewListener != null) {
                        ticketViewListener.showBillboard(showedMovies, showShowMore);
                    }
                    if(ticketSeenViewListener != null) {
                        ticketSeenViewListener.showBillboard(showedMovies, showShowMore);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if(ticketViewListener != null) {
                    ticketViewListener.hideBillboard(errorMsg);
                }
                if(ticketSeenViewListener != null) {
                    ticketSeenViewListener.hideBillboard(errorMsg);
                }
            }
        });
    }

    @Override
    public void showTickets(List<Ticket> ticketList) {
        // An empty or null list shows the empty state; a non-empty one shows loading before the
        // filtered list is delivered.
        if(ticketList == null || ticketList.size() <= 0) {
            if (key.equals(SEEN)) {
                ticketSeenViewListener.showEmptyState();
            }else {
                ticketViewListener.showEmptyState();
            }
        }else if (ticketList != null && ticketList.size() > 0){
            if (key.equals(SEEN)) {
                ticketSeenViewListener.showLoading();
            }else {
                ticketViewListener.showLoading();
            }
        }

        List<Ticket> formattedTickets = new ArrayList<>();

        // A null list stops here after the empty state, while an empty list goes on and ends with
        // an empty showTickets call.
        if(context == null || ticketList == null) {
            return;
        }

        // Status 1 = still to be seen, status 0 = already seen
        for(int i = 0; i < ticketList.size(); i++) {
            // Every status must parse as an int or this throws NumberFormatException; statuses
            // other than 0 and 1 are dropped.
            int status = Integer.parseInt(ticketList.get(i).getEstado());
            if (status == 1 && key.equals(STILL_TO_BE_SEEN)) {
                formattedTickets.add(ticketList.get(i));
            }else if (status == 0 && key.equals(SEEN)) {
                formattedTickets.add(ticketList.get(i));
            }

        }

        // A key that is neither SEEN nor STILL_TO_BE_SEEN sends the list to no listener.
        if (key.equals(SEEN)) {
            ticketSeenViewListener.showTickets(formattedTickets);
        }else if (key.equals(STILL_TO_BE_SEEN)) {
            ticketViewListener.showTickets(formattedTickets);
        }
    }

    @Override
    public void showError(String message) {
        // With a null context the error is dropped; otherwise the key picks the listener as in
        // showTickets.
        if(context == null) {
            return;
        }

        if (key.equals(SEEN)) {
            ticketSeenViewListener.showError(message);
        }else if (key.equals(STILL_TO_BE_SEEN)) {
            ticketViewListener.showError(message);
        }
    }
}
