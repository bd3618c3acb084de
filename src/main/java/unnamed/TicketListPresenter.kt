/*
 * refresh asks the repository to load tickets and passes this presenter as the view that receives
 * the result. showTickets keeps only tickets whose estado is "1" and forwards them to the
 * listener. A null list or no matching tickets means the listener gets no call. Errors are
 * ignored.
 */
package unnamed

class TicketListPresenter(private val accountRepository: AccountContract, private val mViewlistener: TicketListContract.TicketsListener) : AccountContract.TicketsView, TicketListContract.RefreshListener {

    override fun refresh() {
        accountRepository.loadTickets(this)
    }

    override fun showTickets(tickets: List<Ticket>?) {
        if (tickets != null) {
            var nlist = ArrayList<Ticket>()

            for (ticket :Ticket in tickets) {
                if(ticket.estado == "1") {
                    nlist.add(ticket)
                }
            }

            if (nlist.size > 0)  {
                mViewlistener.onTicketsLoaded(nlist)
            }

        }
    }

    override fun showError(message: String?) {

    }
}
