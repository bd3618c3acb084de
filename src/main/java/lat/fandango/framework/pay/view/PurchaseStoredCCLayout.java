/*
 * Lists the stored cards of the checkout's current payment method in a spinner and writes the
 * chosen card back into that payment method. Each selection records the card's id, swaps the brand
 * icon, and rebuilds the extra input fields the card declares. Spinner positions are used as
 * indexes into getCards(), so the adapter and the selection handler must both refer to the same
 * list in the same order.
 */
package lat.fandango.framework.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.List;

import unnamed.R;
import unnamed.CardAdapter;
import unnamed.Card;
import unnamed.FormField;
import unnamed.CheckoutState;
import unnamed.PaymentMethod;

public class PurchaseStoredCCLayout extends LinearLayout {

    Context context;
    LayoutInflater inflater;
    Spinner cardSpinner;
    ImageView cardImage;
    /**
     * Public so that callers can reach the ExtraFieldLayout rows added for the selected card.
     */
    public LinearLayout extraFieldsLayout;

    /**
     * Brand names are matched case-insensitively against Card.getBrand() in
     * getImageResourceByTypeCard.
     */
    public static final String CARD_VISA = "Visa";
    public static final String CARD_MASTERCARD = "Mastercard";
    public static final String CARD_JCB = "JCB";
    public static final String CARD_DISCOVER = "Discover";
    public static final String CARD_DINERS_CLUB  = "Diners_Club";
    public static final String CARD_DINERS_CLUB_US = "Diners_Club_US";
    public static final String CARD_UNIONPAY = "Unionpay";
    public static final String CARD_AMERICAN_EXPRESS = "American_Express";

    public PurchaseStoredCCLayout(Context context, CheckoutState purchase) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.purchase_storedcc_view_layout, this, true);

        cardImage = (ImageView) findViewById(R.id.iviCard);
        cardSpinner = (Spinner) findViewById(R.id.spiCards);
        extraFieldsLayout = (LinearLayout) findViewById(R.id.llaExtraFields);

        // The checkout's current payment method must be non-null here, because its cards fill the
        // adapter.
        PaymentMethod paymentMethod = purchase.getCurrentPaymentMethod() ;
        CardAdapter cardAdapter = new CardAdapter(context);
        cardAdapter.addItems(paymentMethod.getCards());
        cardSpinner.setAdapter(cardAdapter);
        cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The card list is read again when a selection happens; position only maps to the
                // right card if it is still the list given to the adapter.
                Card card = purchase.getCurrentPaymentMethod().getCards().get(position);
                purchase.getCurrentPaymentMethod().setCardId(card.getId());

                cardImage.setImageResource(getImageResourceByTypeCard(card.getBrand()));
                // Clearing first stops fields from an earlier selected card from piling up under
                // the new card.
                extraFieldsLayout.removeAllViews();
                if(card.getExtraFields() != null && card.getExtraFields().size() > 0) {
                    addExtraFieldsToLayout(card.getExtraFields());
                }
            }

            // When nothing is selected, the previous card id and fields stay as they were.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void addExtraFieldsToLayout(List<FormField> extraFields){
        // Null or empty input adds nothing; otherwise one ExtraFieldLayout is appended for each
        // FormField, in list order.
        if((extraFields != null) && (extraFields.size() > 0)){
            for (int i = 0; i < extraFields.size(); i++){
                ExtraFieldLayout extraFieldLayout = new ExtraFieldLayout(context, extraFields.get(i));
                extraFieldsLayout.addView(extraFieldLayout);
            }
        }
    }

    /**
     * A null or unknown brand falls back to the new-card placeholder; for example, "VISA" matches
     * CARD_VISA ignoring case and gives visa_icon, and both Diners constants give diners_club.
     */
    private int getImageResourceByTypeCard(String typeCard) {
        int res = R.drawable.img_placeholder_newcard;
        if (typeCard == null)
            return res;

        if (typeCard.equalsIgnoreCase(PurchaseStoredCCLayout.CARD_VISA)) {
            res = R.drawable.visa_icon;
        } else if (typeCard.equalsIgnoreCase(PurchaseStoredCCLayout.CARD_MASTERCARD)) {
            res = R.drawable.mastercard;
        } else if (typeCard.equalsIgnoreCase(PurchaseStoredCCLayout.CARD_JCB)) {
            res = R.drawable.jcb;
        } else if (typeCard.equalsIgnoreCase(PurchaseStoredCCLayout.CARD_DISCOVER)) {
            res = R.drawable.discover;
        } else if (typeCard.equalsIgnoreCase(PurchaseStoredCCLayout.CARD_DINERS_CLUB_US)) {
            res = R.drawable.diners_club;
        } else if (typeCard.equalsIgnoreCase(PurchaseStoredCCLayout.CARD_DINERS_CLUB)) {
            res = R.drawable.diners_club;
        } else if (typeCard.equalsIgnoreCase(PurchaseStoredCCLayout.CARD_UNIONPAY)) {
            res = R.drawable.unionpay;
        } else if (typeCard.equalsIgnoreCase(PurchaseStoredCCLayout.CARD_AMERICAN_EXPRESS)) {
            res = R.drawable.american_express;
        }
        return res;
    }
}
