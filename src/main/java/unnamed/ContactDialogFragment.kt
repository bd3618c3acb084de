/*
 * Shows a list of contacts inside a dialog and passes taps on to the host activity. onCreate
 * builds an empty ContactAdapter first because onCreateView needs it to attach the click listener.
 * onCreateView then creates the presenter and asks it to load contacts, and the presenter answers
 * through showContacts. A tapped row is resolved to its adapter item and handed to the presenter.
 * onContactClicked(position) relays a position to the OnAccountActionListener that onAttach took
 * from the host.
 */
package unnamed

import android.app.DialogFragment
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class ContactDialogFragment : DialogFragment(), ContactView {
    lateinit var rviContact: RecyclerView
    lateinit var contactAdapter: ContactAdapter
    private lateinit var contactPresenter: ContactPresenter
    private lateinit var mListener: OnAccountActionListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_fragment_contact, container, false)


        rviContact = view.findViewById<View>(R.id.rviContact) as RecyclerView
        rviContact.setLayoutManager(LinearLayoutManager(activity))
        contactAdapter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // getChildLayoutPosition maps the tapped row view back to its index in the
                // adapter's list.
                contactPresenter.onContactClicked(contactAdapter.getItem(rviContact.getChildLayoutPosition(v)))
            }
        })

        rviContact.setAdapter(contactAdapter)
        contactPresenter = ContactPresenterImpl(activity,
                ServiceLocator.provideContactRepository(activity), this)
        contactPresenter.loadContacts()
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts with an empty list (capacity 0), so the dialog shows no rows until showContacts
        // supplies data.
        contactAdapter = ContactAdapter(activity, ArrayList<Contact>(0))
    }

    override fun showContacts(contacts: List<Contact>?) {
        contactAdapter.setContacts(contacts)
    }

    override fun showMessage(msg: String?) {

    }

    override fun onContactClicked(position: Int) {
        mListener.onContactClicked(position)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Fails fast when attached, so mListener is set before onContactClicked can use it.
        if (context !is OnAccountActionListener) {
            throw RuntimeException("$context must implement OnAccountActionListener")
        }
        mListener = context
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    internal interface OnAccountActionListener {
        fun onContactClicked(position: Int)

    }
}
