/*
 * Passes each presenter call on to the repository together with the view it was built with. The
 * repository therefore reports the profile, the menus and the results of menu taps straight to
 * that view. start requests the profile first and the menu second.
 */
package unnamed;

public class AccountPresenterImpl implements AccountPresenter {

    private final AccountContract accountRepository;
    private final AccountContract.AccountView view;

    public AccountPresenterImpl(AccountContract accountRepository, AccountContract.AccountView view) {
        this.accountRepository = accountRepository;
        this.view = view;
    }

    @Override
    public void start() {
        accountRepository.loadProfile(view);
        accountRepository.loadMenu(view);
    }

    @Override
    public void selectAccount(Contact contact) {
        accountRepository.handleMenuClick(contact, view);
    }
}
