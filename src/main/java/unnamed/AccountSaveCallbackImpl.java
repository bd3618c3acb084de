/*
 * Holds a context, navigator and account repository handed in at construction; onSave has an empty
 * body, so calling it changes no state.
 */
package unnamed;

import android.content.Context;

public class AccountSaveCallbackImpl implements AccountSaveCallback {

    AccountNavigator navigator;
    AccountContract accountRepository;
    Context context;

    public AccountSaveCallbackImpl(Context context, AccountNavigator navigator, AccountContract accountRepository) {
        this.context = context;
        this.accountRepository  = accountRepository;
        this.navigator = navigator;
    }


    @Override
    public void onSave() {
    }

}
