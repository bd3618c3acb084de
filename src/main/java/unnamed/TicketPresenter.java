/*
 * Tickets presenter contract, with the two keys that loadTicketsFor accepts.
 */
package unnamed;

public interface TicketPresenter {
    String STILL_TO_BE_SEEN = "still to be seen";
    String SEEN = "seen";

    void loadTicketsFor(String seenOrUnseen);
    void loadTickets();
}
