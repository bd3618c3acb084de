/*
 * Declares the account screen contract: presenter methods receive a view callback and report their
 * results through its show, error or navigate methods instead of returning them, except
 * isSignedIn, which answers directly.
 */
package unnamed;

import java.util.List;

public interface AccountContract {

    interface AccountView {
        void navigateTo(int screenId);
        void showError(String message);
        /**
         * The presenter passes the profile email as the second argument and the country as the
         * third.
         */
        void showProfile(String name, String email, String email1);

        void showMenu(List<Contact> accountMenu, List<Contact> themeMenu, List<Contact> helpMenu);
    }

    interface TicketsView {
        void showTickets(List<Ticket> tickets);
        void showError(String message);
    }
    interface TicketView {
        void showTicket(Ticket ticket, String legend);
        void showError(String message);
    }

    void loadMenu(AccountView view);
    void handleMenuClick(Contact view, AccountView action);
    boolean isSignedIn();
    void  loadProfile(AccountView view);
    void loadTickets(TicketsView view);
    void loadTicket(String ticketId, String apiKey, String dbId, AccountContract.TicketView view);
}
