/*
 * Fragment that acts as the init view. It builds an init presenter from located repositories,
 * starts login and account checks on each resume, and relays the presenter's tickets, errors and
 * loading state to the host through TicketListener. onAttach must run before onActivityCreated,
 * because the repositories are built from the context it stores.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class TicketListFragment: Fragment(), InitContract.InitView {
    interface TicketListener {
        fun onTickets(tickets: List<Ticket>)

        fun onError(message: String)

        fun onLoading(loading: Boolean)
    }

    lateinit var presenter: InitContract.InitPresenter

    lateinit var mContext: Context

    /**
     * Assigned only when the host implements TicketListener; otherwise the relay methods below
     * throw, because this lateinit stays unset.
     */
    lateinit var mListener: TicketListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_init, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val logInRepository = ServiceLocator.provideLogInRepository(mContext)
        val accountRepository = ServiceLocator.provideAccountRepository(mContext)
        // A new presenter is built each time the activity is created, replacing any earlier one.
        presenter = InitPresenterImpl(logInRepository, accountRepository, this)
    }

    override fun onResume() {
        super.onResume()
        presenter.onLoginCheck()

        // The account check runs only on Android 8.0 (API 26) and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            presenter.onAccountCheck()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context

        if (context is TicketListener) {
            mListener = context
        }
    }

    override fun forceUpdate(message: String) {
        mListener.onError(message)
    }

    override fun setLoading(loading: Boolean) {
        mListener.onLoading(loading)
    }

    override fun showAccounts(tickets: MutableList<out Ticket>) {
        mListener.onTickets(tickets)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
