/*
 * Bridges ProfileView and the profile repository: each request passes this presenter as callback,
 * and each of the four callbacks maps onto one view call.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

public class ProfilePresenterImpl implements ProfilePresenter, ProfileContract.MenuCallback, ProfileContract.LogoutCallback {

    Context context;
    ProfileContract interactor;
    ProfileView view;

    public ProfilePresenterImpl(Context context, ProfileContract interactor, ProfileView view){
        this.context = context;
        this.interactor = interactor;
        this.view = view;
    }

    @Override
    public void loadAccounts() {
        interactor.loadMenu(this);
    }

    @Override
    public void selectAccount(Contact contact) {
        interactor.onMenuItemClicked(contact, this);
    }

    @Override
    public void connect(GoogleApiClient googleApiClient) {
        interactor.logout(googleApiClient, this);
    }

    @Override
    public void onMenuLoaded(List<Contact> contactList) {
        view.showAccounts(contactList);
    }

    @Override
    public void onTitle(String msg) {
        // A title message from the repository is routed to the view's error method.
        view.showError(msg);
    }

    @Override
    public void onItemAction(int action) {
        // Action codes pass through unchanged for the host to handle.
        view.showErrorCode(action);
    }

    @Override
    public void onConfirmed() {
        // A confirmed logout is reported to the view as its empty state.
        view.showEmpty();
    }
}
