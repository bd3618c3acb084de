/*
 * Shows the profile menu entries as a list and forwards taps to a ProfilePresenterImpl, which
 * talks to the profile repository. onCreate makes an empty adapter, onCreateView attaches it and
 * creates the presenter, and onResume loads entries only while the list is empty. Results return
 * through showAccounts, while codes and empty signals are passed up to the host's
 * OnProfileActionListener, which onAttach requires.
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

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment implements ProfileView {
    RecyclerView recyclerView;
    ContactAdapter adapter;
    private ProfilePresenter mProfileActionListener;
    OnProfileActionListener listener;

    public static ProfileFragment newInstance(){
        return new ProfileFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof OnProfileActionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnProfileActionListener");
        }

        this.listener = (OnProfileActionListener) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading only while the list is empty keeps a return to this screen from fetching the
        // entries again; the presenter exists by now because onCreateView runs before onResume.
        if(adapter == null || adapter.getItemCount() == 0) {
            mProfileActionListener.loadAccounts();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ContactAdapter(getActivity(), new ArrayList<Contact>(0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStete) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.rviProfile);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped row's layout position picks the contact, so the click maps to what
                // that row shows at that moment.
                mProfileActionListener.selectAccount(adapter.getItem(recyclerView.getChildLayoutPosition(view)));
            }
        });
        recyclerView.setAdapter(adapter);
        mProfileActionListener = new ProfilePresenterImpl(getActivity(), ServiceLocator.provideProfileRepository(getActivity()), this);
        return v;
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showAccounts(List<Contact> contactList) {
        adapter.setContacts(contactList);
    }

    @Override
    public void showErrorCode(int message) {
        // Codes from the repository are handled by the host, not by this fragment.
        listener.onErrorCode(message);
    }

    public interface OnProfileActionListener {
        void onErrorCode(int message);
        void onEmpty();
    }

    @Override
    public void showEmpty() {
        listener.onEmpty();
    }

    /**
     * Hands the client to the presenter, which calls the repository's logout; the view must have
     * been created first, since the presenter is made in onCreateView.
     */
    public void connect(GoogleApiClient googleApiClient) {
        mProfileActionListener.connect(googleApiClient);
    }
}
