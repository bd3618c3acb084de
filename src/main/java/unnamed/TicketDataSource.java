/*
 * Declares a ticket data source: a synchronous getter for the current list, an item listener,
 * clearing, and asynchronous refresh, load, fetch and purchase calls whose results come back
 * through the nested callback interfaces.
 */
package unnamed;

import java.util.List;

public interface TicketDataSource {

    /**
     * Load calls report start and finish separately from their result or error.
     */
    interface LoadCallback {
        void onLoaded(UserLocation userLocation);
        void onError(String errorMessage);
        void onStarted();
        void onFinished();
    }

    interface DataCallback {
        void onLoaded(List<City> cities);
        void onError(String errorMessage);
    }

    interface ActionCallback {
        void onSuccess();
        void onFailure();
    }

    interface ItemListener {
        void onItemSelected(City city);
        void onChanged();
    }

    List<City> getTickets();

    void setItemListener(ItemListener itemListener);

    void clear();

    void refreshTickets(boolean forceUpdate, LoadCallback callback);

    void loadTickets(boolean forceUpdate, LoadCallback callback);

    void fetchTicket(String ticketId, DataCallback callback);

    void purchaseTicket(City ticket, ActionCallback callback);
}
