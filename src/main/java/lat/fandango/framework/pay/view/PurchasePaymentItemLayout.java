/*
 * Builds one selectable row for a payment method: it inflates its layout into itself, fills the
 * name, an optional description and a formatted amount, and pre-checks the radio button when the
 * method's id matches the id passed in. A tap on either the radio button or the whole row reports
 * the method's id to OnPaymentSelectedListener. The row never unchecks itself, so keeping a single
 * row checked is left to the listener's owner, which can use setChecked and getPaymentId.
 */
package lat.fandango.framework.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import unnamed.R;
import unnamed.NumberFormatter;
import unnamed.PaymentMethod;

public class PurchasePaymentItemLayout extends LinearLayout {

    RadioButton radioButton;
    PaymentMethod paymentItem;
    LayoutInflater inflater;
    TextView nameView;
    TextView descriptionView;
    TextView amountView;
    LinearLayout itemLayout;

    /**
     * Callback that receives the id of the payment method whose row was tapped.
     */
    public interface OnPaymentSelectedListener{
        public void onSelected(String id);
    }

    /**
     * id is the currently selected payment id; when it is null, the row starts unchecked.
     */
    public PurchasePaymentItemLayout(Context context, PaymentMethod paymentItem, String id, OnPaymentSelectedListener listener) {
        super(context);
        init(context, paymentItem, id, listener);
    }

    private void init(Context context, PaymentMethod paymentItem, String id, OnPaymentSelectedListener listener){
        this.paymentItem = paymentItem;
        this.inflater = LayoutInflater.from(context);
        // attachToRoot true places the inflated views inside this layout, so the findViewById
        // calls below search this row's own subtree.
        inflater.inflate(R.layout.purchase_payment_item, this, true);
        nameView = (TextView) findViewById(R.id.tviPaymentName);
        amountView = (TextView) findViewById(R.id.tviPaymentAmount);
        descriptionView = (TextView) findViewById(R.id.tviPaymentDesc);
        radioButton = (RadioButton) findViewById(R.id.rbuPaymentMethod);
        itemLayout = (LinearLayout) findViewById(R.id.llaPaymentItem) ;

        nameView.setText(paymentItem.getName());

        // Null and empty descriptions both use GONE, so the description view takes no space.
        if(paymentItem.getDesc() != null && !paymentItem.getDesc().equals("")) {
            descriptionView.setVisibility(VISIBLE);
            descriptionView.setText(paymentItem.getDesc());
        } else {
            descriptionView.setVisibility(GONE);
        }

        // The amount is formatted with the currency's separators and decimal places, then the
        // symbol is prepended and the result is wrapped in parentheses; for example, symbol "$"
        // and formatted "1,500.00" display "($1,500.00)".
        String formattedValue = NumberFormatter.format2(paymentItem.getAmount(), paymentItem.getCurrencyBean().getThousandSeparator(), paymentItem.getCurrencyBean().getDecimalSeparator(), paymentItem.getCurrencyBean().getDecimalPlaces());

        String totalValue = "(" + paymentItem.getCurrencyBean().getSymbol() + formattedValue + ")";
        amountView.setText(totalValue);

        // This only checks the button and never unchecks it; paymentItem.getId() must be non-null
        // because equals is called on it.
        if((id != null) && paymentItem.getId().equals(id) ){
            radioButton.setChecked(true);
        }

        // Both listeners send the same id, so a tap anywhere on the row counts as a selection.
        radioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(paymentItem.getId());
            }
        });

        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(paymentItem.getId());
            }
        });
    }

    /**
     * Lets the owner sync the checked state, for example clearing the row that was selected
     * before.
     */
    public void setChecked(boolean check){
        this.radioButton.setChecked(check);
    }

    public String getPaymentId(){
        return paymentItem.getId();
    }
}
