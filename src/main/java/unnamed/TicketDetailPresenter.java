package unnamed;

/**
 * What the ticket detail screen asks of its presenter.
 */
public interface TicketDetailPresenter {

    void loadTicket(String ticketId, String secretToken, String dbId);
}
