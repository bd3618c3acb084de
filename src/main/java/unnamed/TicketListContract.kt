/*
 * Callbacks for delivering a loaded ticket list and for asking for a reload.
 */
package unnamed

interface TicketListContract {
    interface TicketsListener {
        fun onTicketsLoaded(date: List<Ticket>)
    }

    interface RefreshListener {
        fun refresh()
    }
}
