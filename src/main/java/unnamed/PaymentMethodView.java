/*
 * Callbacks the payment presenter uses to show loading, the card list or an error.
 */
package unnamed;

import java.util.List;

public interface PaymentMethodView {
    void showLoading(String message);
    void showCards(List<PaymentCard> cardList);
    void showError(String message);
}
