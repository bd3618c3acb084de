/*
 * Profile screen presenter contract: loading entries, handling a tap and logging out with a
 * GoogleApiClient.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;

public interface ProfilePresenter {
    void loadAccounts();
    void selectAccount(Contact contact);
    void connect(GoogleApiClient gac);
}
