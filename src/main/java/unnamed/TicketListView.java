/*
 * Groups two view contracts for ticket list presenters, one for unseen tickets and one for seen
 * tickets; both declare the same methods for tickets, billboard, refresh, errors, loading and the
 * empty state.
 */
package unnamed;

import java.util.List;

public interface TicketListView {

    interface UnseenTicketsView {
        void showTickets(List<Ticket> tickets);
        void showBillboard(List<Movie> movies, boolean seeAll);
        void onRefresh();
        void showError(String message);
        void hideBillboard(String movies);
        void showLoading();
        void showEmptyState();
    }

    interface SeenTicketsView {
        void showTickets(List<Ticket> tickets);
        void showBillboard(List<Movie> movies, boolean seeAll);
        void onRefresh();
        void showError(String message);
        void hideBillboard(String movies);
        void showLoading();
        void showEmptyState();
    }
}
