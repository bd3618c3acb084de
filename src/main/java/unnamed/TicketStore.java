/*
 * Saves ticket JSON and reads it back as tickets, one ticket by id, legals or raw JSON.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

public interface TicketStore {

    boolean saveTickets(String json);

    List<Ticket> getTickets();

    JSONObject getLegals();

    JSONObject getTicketsJson();

    void clear();

    Ticket getTicketById(String ticketId);

}
