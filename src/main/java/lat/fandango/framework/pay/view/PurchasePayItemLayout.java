/*
 * Shows one order line with its name, an optional description and the total amount, all computed
 * once in the constructor from an OrderItem and a CurrencyFormat.
 */
package lat.fandango.framework.pay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.R;
import unnamed.CurrencyFormat;
import unnamed.NumberFormatter;
import unnamed.OrderItem;

public class PurchasePayItemLayout extends LinearLayout {

    public PurchasePayItemLayout(Context context, OrderItem orderItem, CurrencyFormat currencyFormat) {
        super(context);
        this.layoutInflater = LayoutInflater.from(context);
        this.layoutInflater.inflate(R.layout.purchase_pay_item_layout, this, true);
        this.detailTextView = (TextView) findViewById(R.id.tviDetailItem);
        this.subItemTextView = (TextView) findViewById(R.id.tviDetailSubItem);
        this.amountTextView = (TextView) findViewById(R.id.tviAmountItem);

        String quantityPrefix = "";
        // The quantity prefix appears only for quantities above one; quantity 3 for "Adult" shows
        // "(3) Adult".
        if (orderItem.getQuantity() > 1) {
            quantityPrefix = "(" + orderItem.getQuantity() + ") ";
        }
        detailTextView.setText(quantityPrefix + orderItem.getName());
        if (orderItem.getDesc() != null && !orderItem.getDesc().equals("")) {
            subItemTextView.setVisibility(View.VISIBLE);
            subItemTextView.setText(orderItem.getDesc());
        } else {
            subItemTextView.setVisibility(View.GONE);
        }
        // The line total is the unit amount times the quantity, so 2.5 × 3 gives 7.5. That total
        // is formatted with the currency's separators and decimal places, and the symbol is then
        // prepended with no space.
        double aux = orderItem.getAmount() * orderItem.getQuantity();
        String amount = NumberFormatter.format2(aux, currencyFormat.getThousandSeparator(),
                currencyFormat.getDecimalSeparator(), currencyFormat.getDecimalPlaces());
        amount = currencyFormat.getSymbol() + amount;
        amountTextView.setText(amount);
    }

    LayoutInflater layoutInflater;
    TextView detailTextView, subItemTextView, amountTextView;
}
