/*
 * Builds the card entry form for checkout: card number, expiry date, security code and a "remember
 * card" checkbox. Each field's watcher copies its text into the shared CheckoutState as the user
 * types and, for most edits, calls the OnInputChangedListener so the caller can check the form
 * again. The card number is shown in groups of four separated by spaces while the state keeps
 * digits only, and the date gets a slash after the month.
 */
package lat.fandango.framework.pay.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import unnamed.R;
import unnamed.AnalyticsHelper;
import unnamed.CheckoutState;

public class PurchasePayCCViewLayout extends LinearLayout {

    public interface OnInputChangedListener {
        void onInputChanged();
    }

    private static final char SPACE = ' ';

    Context context;
    EditText cardNumberEditText, dateEditText, cvcEditText;
    LayoutInflater layoutInflater;
    LinearLayout rememberLayout;
    CheckBox rememberCheckBox;

    public PurchasePayCCViewLayout(final Context context, final CheckoutState checkoutState, final OnInputChangedListener listener) {
        super(context);
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.layoutInflater.inflate(R.layout.purchase_payment_cc_layout, this, true);
        this.cardNumberEditText = (EditText) findViewById(R.id.eteNumberCard);
        this.rememberLayout = (LinearLayout) findViewById(R.id.llaCheckRemember);

        // onTextChanged stores the number with spaces removed, so "1234 5678" is saved as
        // "12345678".
        cardNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    checkoutState.setNumberCard(s.toString().replace(" ", ""));
                }
                listener.onInputChanged();
            }

            // Changes made to s here fire the watchers again, so the text settles after a few
            // passes. Spaces are kept only at indexes 4, 9, 14 and so on, and never at the end.
            // Typing "12345" inserts a space at index 4 to give "1234 5"; deleting the 5 then
            // leaves "1234 ", and the trailing space is removed.
            @Override
            public void afterTextChanged(Editable s) {
                // Drop spaces that are not in a group separator position
                int i = 0;
                while (i < s.length()) {
                    if (SPACE == s.charAt(i)) {
                        if (((i + 1) % 5 != 0) || ((i + 1) == s.length())) {
                            s.delete(i, i + 1);
                            continue;
                        }
                    }
                    i++;
                }
                // Insert a space before every digit that starts a new group of four
                for (int keepOrigin = 4; keepOrigin < s.length(); keepOrigin += 5) {
                    if (-1 < "0123456789".indexOf(s.charAt(keepOrigin))) {
                        s.insert(keepOrigin, " ");
                    }
                }
            }
        });
        // Starts the stored date empty, so the slash check below begins from a known value.
        checkoutState.setDateCard("");
        this.dateEditText = (EditText) findViewById(R.id.eteDateCard);
        dateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            // Typing two month digits, such as "12", changes the text to "12/", and that change
            // runs this method again with length 3, which stores "12/". If the slash is then
            // deleted, the text is back to length 2 while the stored value still has a slash, so
            // both are reset to the first digit, "1". The listener is not called on the pass that
            // adds the slash or on the pass that resets the text.
            @Override
            public void afterTextChanged(Editable s) {
                dateEditText.requestFocus();
                String dateCardState = checkoutState.getDateCard();
                if (s.toString() != null) {
                    if (dateCardState != null && dateCardState.contains("/") && s.toString().length() == 2) {
                        checkoutState.setDateCard(dateCardState.substring(0, 1));
                        dateEditText.setText(dateCardState.substring(0, 1));
                        dateEditText.setSelection(dateEditText.getText().length());
                    } else {
                        String newDate = s.toString();
                        if (newDate.length() == 2) {
                            // Append the month/year separator once the month is typed
                            dateEditText.setText(newDate + "/");
                            dateEditText.setSelection(dateEditText.getText().length());
                        } else {
                            checkoutState.setDateCard(s.toString());
                            listener.onInputChanged();
                        }
                    }
                }

            }
        });

        this.cvcEditText = (EditText) findViewById(R.id.eteCVC);
        cvcEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    checkoutState.setCvcCard(s.toString());
                }
                listener.onInputChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rememberCheckBox = (CheckBox) findViewById(R.id.chbRemember);
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsHelper.trackSavedCard(isChecked);
                checkoutState.setRememberCard(isChecked);
            }
        });
        // The listener is attached first, so if checking the box here changes its state, the
        // choice is recorded in CheckoutState and in analytics.
        rememberCheckBox.setChecked(true);

        // Lets a tap anywhere on the row toggle the checkbox, which runs the same listener.
        rememberLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
            }
        });
    }


}
