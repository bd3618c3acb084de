package unnamed;

/**
 * Presenter of the account tab, handed to the host: start loads the profile and the menus, and
 * selectAccount handles a tapped menu item.
 */
public interface AccountPresenter {
    void start();

    void selectAccount(Contact contact);
}
