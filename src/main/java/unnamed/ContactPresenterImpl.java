/*
 * Connects the contact screen to SupportRepository: start and loadContacts ask the repository for
 * the support options, and a selected contact is handed back to the repository. The repository
 * answers through this object's callbacks, which route the options to view.showContacts, the
 * resolved action id to view.onContactClicked and errors to view.showMessage.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Loads the support options into the view and turns a chosen option into its action id.
 */
public class ContactPresenterImpl implements ContactPresenter, SupportRepository.CommentCallback {

    private final SupportRepository repository;
    private final ContactView view;

    public ContactPresenterImpl(Context context, SupportRepository repository, ContactView view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void start() {
        loadContacts();
    }

    @Override
    public void loadContacts() {
        repository.loadSupportOptions(this);
    }

    @Override
    public void selectContact(Contact contact) {
        repository.onOptionSelected(contact, this);
    }

    @Override
    public void onContactClicked(Contact contact) {
        // A click follows the same path as selectContact, so its result arrives later through
        // onOptionId, not as a return value.
        selectContact(contact);
    }

    @Override
    public void onContactsLoaded(List<Contact> contacts) {
        view.showContacts(contacts);
    }

    @Override
    public void onOptionId(int id) {
        view.onContactClicked(id);
    }

    @Override
    public void onError(String error) {
        view.showMessage(error);
    }
}
