/*
 * Callbacks a ticket detail presenter uses to deliver one ticket with its terms text, or an error
 * message.
 */
package unnamed;

public interface TicketDetailView {

    void showTicket(Ticket ticket, String TermsAndConditions);

    void showError(String errorMessage);
}
