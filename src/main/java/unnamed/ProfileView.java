/*
 * Callbacks the profile presenter uses to update the profile screen.
 */
package unnamed;

import java.util.List;

public interface ProfileView {
    void showError(String message);
    void showErrorCode(int message);
    void showAccounts(List<Contact> contactList);
    void showEmpty();
}
