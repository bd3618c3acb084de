/*
 * Pairs a view that shows accounts, forced updates and loading with a presenter running login and
 * account checks.
 */
package unnamed

interface InitContract {
    interface InitView {
        fun showAccounts(tickets: MutableList<out Ticket>)
        fun forceUpdate( text : String  = "")
        fun setLoading(show: Boolean)
    }

    interface InitPresenter {
        fun onLoginCheck()
        fun onAccountCheck()
    }
}
