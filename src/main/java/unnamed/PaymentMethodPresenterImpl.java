/*
 * Loads and deletes saved cards for the payment screen. Each request goes to the repository with
 * this presenter as callback, and onCardsLoaded and onError forward the result to the view.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class PaymentMethodPresenterImpl implements PaymentMethodPresenter, ProfileContract.CreditCardsCallback {

    Context context;
    ProfileContract interactor;
    PaymentMethodView view;

    public PaymentMethodPresenterImpl(Context context, ProfileContract interactor, PaymentMethodView view){
        this.context = context;
        this.interactor = interactor;
        this.view = view;
    }

    @Override
    public void onCardsLoaded(List<PaymentCard> cardList) {
        view.showCards(cardList);
    }

    @Override
    public void onError(String errorMessage) {
        view.showError(errorMessage);
    }

    @Override
    public void loadCards() {
        // The loading row is shown before the request, so the reply replaces it through showCards
        // or showError.
        view.showLoading(context.getResources().getString(R.string.txt_getting_cards));
        interactor.loadCreditCards(this);
    }

    @Override
    public void selectCard(List<PaymentCard> paymentCardList, PaymentCard c) {
        // Despite the name, this asks the repository to delete c, passing the whole list with it.
        interactor.deleteCreditCard(paymentCardList, c, this);
    }
}
