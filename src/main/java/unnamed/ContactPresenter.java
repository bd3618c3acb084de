package unnamed;

/**
 * What the contact screens ask of their presenter.
 */
public interface ContactPresenter {

    void start();

    void loadContacts();

    void selectContact(Contact contact);

    void onContactClicked(Contact contact);
}
