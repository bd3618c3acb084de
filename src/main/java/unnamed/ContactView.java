/*
 * Callbacks a contact presenter uses to update the contact list screen.
 */
package unnamed;

import java.util.List;

public interface ContactView {

    void onContactClicked(int pos);

    void showMessage(String msg);

    void showContacts(List<Contact> contacts);



}
