/*
 * Passes each selection straight back to the view with no checks or state of its own, so the
 * view's setters alone decide what a choice displays and stores; the context is kept but not read
 * here.
 */
package unnamed;

import android.content.Context;

public class AccountExtraInfoPresenterImpl  implements AccountExtraInfoPresenter {

    final AccountExtraInfoView view;
    final Context context;

    public AccountExtraInfoPresenterImpl(Context context, AccountExtraInfoView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void selectMale() {
        view.setMale();
    }

    @Override
    public void selectFemale() {
        view.setFemale();
    }

    @Override
    public void selectYes() {
        view.setYes();
    }

    @Override
    public void selectNo() {
        view.setNo();
    }

}
