/*
 * Shows one saved payment card as a row with an issuer icon, the card's last four digits, a
 * selected or unselected radio mark and a delete icon. Each constructor gets a LayoutInflater and
 * calls initViews, which inflates the row into this view and caches its child views. setValues
 * then fills those views from a PaymentCard and connects the delete icon to the caller's
 * OnDeleteListener. The card is also stored as this view's tag, so code that holds only the view
 * can get the card back.
 */
package lat.fandango.framework.app.profile.payment.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.R;
import unnamed.PaymentCard;

public class CardSaveItemLayout extends RelativeLayout {

    public CardSaveItemLayout(Context context) {
        super(context);
        this.layoutInflater = LayoutInflater.from(context);
        initViews(context);
    }

    public CardSaveItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.layoutInflater = LayoutInflater.from(context);
        initViews(context);
    }

    public CardSaveItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.layoutInflater = LayoutInflater.from(context);
        initViews(context);
    }

    /**
     * Receives the card whose delete icon was tapped, which is the card passed to the most recent
     * setValues call.
     */
    public interface OnDeleteListener {
        void onDelete(PaymentCard card);
    }

    LayoutInflater layoutInflater;
    ImageView creditCardImageView, checkImageView, deleteImageView;
    TextView creditCardTextView;
    Context context;

    /**
     * Must run before setValues, because the cached child views are null until it does; each
     * constructor calls it once. Inflating with attachToRoot true adds the row's views directly
     * under this layout.
     */
    public void initViews(Context context) {
        this.context = context;
        this.layoutInflater.inflate(R.layout.payment_method_item, this, true);
        creditCardImageView = (ImageView) findViewById(R.id.iviCreditCard);
        checkImageView = (ImageView) findViewById(R.id.iviCheck);
        creditCardTextView = (TextView) findViewById(R.id.tviCreditCard);
        deleteImageView = (ImageView) findViewById(R.id.iviDelete);
    }

    /**
     * The card type is compared case-insensitively against localized string resources, so matching
     * follows the device's resource values rather than fixed text. American Express and Diners
     * Club each accept two spellings, and a type that matches none of them, like the "otro" entry,
     * gets the generic card icon. The type must be non-null because equalsIgnoreCase is called on
     * it. Each call replaces the delete click listener, so only the latest card and listener are
     * notified.
     */
    public void setValues(final PaymentCard cc, final OnDeleteListener listener) {
        setTag(cc);
        creditCardTextView.setText(cc.getLast4());
        if (cc.getTypeCC().equalsIgnoreCase(this.context.getString(R.string.visa))) {
            creditCardImageView.setImageDrawable(getResources().getDrawable(R.drawable.visa_icon));
        } else if (cc.getTypeCC().equalsIgnoreCase(this.context.getString(R.string.american_express)) ||
                cc.getTypeCC().equalsIgnoreCase(this.context.getString(R.string.american_express2))) {
            creditCardImageView.setImageDrawable(getResources().getDrawable(R.drawable.american_express));
        } else if (cc.getTypeCC().equalsIgnoreCase(this.context.getString(R.string.masterCard))) {
            creditCardImageView.setImageDrawable(getResources().getDrawable(R.drawable.mastercard));
        } else if (cc.getTypeCC().equalsIgnoreCase(this.context.getString(R.string.discover))) {
            creditCardImageView.setImageDrawable(getResources().getDrawable(R.drawable.discover));
        } else if (cc.getTypeCC().equalsIgnoreCase(this.context.getString(R.string.jcb))) {
            creditCardImageView.setImageDrawable(getResources().getDrawable(R.drawable.jcb));
        } else if (cc.getTypeCC().equalsIgnoreCase(this.context.getString(R.string.diners_club)) ||
                cc.getTypeCC().equalsIgnoreCase(this.context.getString(R.string.diners_club2))) {
            creditCardImageView.setImageDrawable(getResources().getDrawable(R.drawable.diners_club));
        } else if (cc.getTypeCC().equalsIgnoreCase(this.context.getString(R.string.otro))) {
            creditCardImageView.setImageDrawable(getResources().getDrawable(R.drawable.creditcard));
        }else if(cc.getTypeCC().equalsIgnoreCase(this.context.getString(R.string.unionpay))){
            creditCardImageView.setImageDrawable(getResources().getDrawable(R.drawable.unionpay));
        } else{
            creditCardImageView.setImageDrawable(getResources().getDrawable(R.drawable.creditcard));
        }
        // The radio icon shows only the card's selected flag.
        if (cc.isSelected()) {
            checkImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_radiobutton));
        } else {
            checkImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_radiobutton_disable));
        }
        deleteImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(cc);
            }
        });
    }
}
