package unnamed

class InitPresenterImpl(private val loginRepository : SignInCallbacks, private val accountRepository : AccountContract,private val initViewListener : InitContract.InitView)
    :
    InitContract.InitPresenter,
    AccountContract.TicketsView,
    SignInCallbacks.BooleanCallback,
    SignInCallbacks.StringCallback{


    override fun onLoginCheck() {
        // Once registered, messages arrive through onMessage and trigger forceUpdate on the view.
        loginRepository.setStringCallback(this)
    }

    override fun onMessage(message: String) {
        initViewListener.forceUpdate(message)
    }

    override fun onAccountCheck() {
        accountRepository.loadTickets(this)
    }

    override fun onToggle(toggle: Boolean) {
        initViewListener.setLoading(toggle)
    }

    override fun showTickets(tickets: MutableList<Ticket>?) {
        // A null list is ignored and the view receives no call.
        if(tickets != null){
            var validTickets : ArrayList<Ticket> = ArrayList()
            // keep only the tickets whose status is "1"
            //TODO: create a ticket status enum
            for (ticket in tickets)
                if(ticket.estado == "1") validTickets.add(ticket)

            // When no ticket has status "1", showAccounts is not called, so the view gets no
            // callback.
            if(validTickets.size > 0) {
                //show the accounts when at least one valid ticket is available
                initViewListener.showAccounts(validTickets)
            }
        }
    }

    override fun showError(error: String?) {
       //TODO :Implement
    }

    override fun onDismiss() {
        // After dismissal this presenter receives boolean callbacks, and onToggle drives the
        // loading state.
        loginRepository.setFlagCallback(this)
    }

}
