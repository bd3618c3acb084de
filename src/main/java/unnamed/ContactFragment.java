/*
 * Shows contacts in a RecyclerView and serves as the view for a ContactPresenter. onCreate builds
 * an adapter with an empty list. onCreateView wires the list and an item click handler, then
 * creates and starts the presenter, which pushes data back through showContacts. A tapped row
 * sends its contact to the presenter, while onContactClicked passes a position on to the host
 * activity.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends Fragment implements ContactView {

    /**
     * Host activity, set in onAttach. onAttach throws if the host does not implement
     * OnContactActionListener, so this field is never null once the fragment is attached.
     */
    OnContactActionListener listener;

    RecyclerView recyclerView;

    /**
     * Created in onCreate, which runs before onCreateView, so the adapter already exists when
     * onCreateView sets its click listener.
     */
    ContactAdapter adapter;


    private ContactPresenter contactPresenter;


    public interface OnContactActionListener {

        void onContactSelected(int position);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rviContact);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The handler reads contactPresenter only when a row is tapped. By then the assignment
        // further down in onCreateView has already run.
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked child view is turned into its layout position, and the adapter
                // returns the Contact at that index.
                contactPresenter.selectContact(adapter.getContact(recyclerView.getChildLayoutPosition(view)));
            }
        });
        recyclerView.setAdapter(adapter);

        // The presenter is created after the adapter is attached, so any data that start()
        // delivers through showContacts reaches a list that is already on screen.
        contactPresenter = new ContactPresenterImpl(getActivity(), ServiceLocator.provideContactRepository(getActivity()), this);
        contactPresenter.start();

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ContactAdapter(getActivity(), new ArrayList<Contact>(0));
    }

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnContactActionListener) {
            listener = (OnContactActionListener) context;
        } else {
            // This fails fast at attach time rather than with a ClassCastException or null
            // listener later.
            throw new RuntimeException(context.toString()
                    + " must implement OnContactActionListener");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void showContacts(List<Contact> contacts) {
        // Replaces the adapter's data with the list the presenter supplies.
        adapter.setContacts(contacts);
    }

    @Override
    public void onContactClicked(int pos) {
        listener.onContactSelected(pos);
    }

    @Override
    public void showMessage(String msg) {

    }

}
