/*
 * Payment screen presenter contract: loading the saved cards and acting on one card.
 */
package unnamed;

import java.util.List;

public interface PaymentMethodPresenter {
    void loadCards();
    void selectCard(List<PaymentCard> paymentCardList, PaymentCard c);
}
