package unnamed;

import android.content.Context;

public class AccountSaveCallbackImpl implements AccountSaveCallback {

    AccountNavigator navigator;
    AccountRepository accountRepository;
    Context context;

    /**
     * Only stores references; the constructor makes no calls on them.
     */
    public AccountSaveCallbackImpl(Context context, AccountNavigator navigator, AccountRepository accountRepository) {
        this.context = context;
        this.accountRepository  = accountRepository;
        this.navigator = navigator;
    }


    @Override
    public void onSave() {
    }

}
