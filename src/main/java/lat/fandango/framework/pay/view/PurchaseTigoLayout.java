/*
 * Shows a phone-number field and copies every edit straight into the checkout's current payment
 * method as its phone number. Nothing is read back, so the field starts with the layout's content.
 */
package lat.fandango.framework.pay.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import unnamed.R;
import unnamed.CheckoutState;

public class PurchaseTigoLayout extends LinearLayout {
    LayoutInflater inflater;
    EditText phoneField;

    /**
     * checkoutState must be non-null, since every change dereferences it.
     */
    public PurchaseTigoLayout(Context context, final CheckoutState checkoutState) {
        super(context);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.purchase_tigo_layout, this, true);
        this.phoneField = (EditText) findViewById(R.id.etePhoneNumber);

        this.phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s != null) {
                    // The current payment method is looked up on each change, so the number goes
                    // to whichever method is current when the user types.
                    checkoutState.getCurrentPaymentMethod().setPhoneNumber(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

}
