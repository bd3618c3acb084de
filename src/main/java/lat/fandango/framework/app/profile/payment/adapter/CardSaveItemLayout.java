package lat.fandango.framework.app.profile.payment.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AppResources.Drawable2;
import unnamed.AppResources.Id;
import unnamed.AppResources.Layout;
import unnamed.AppResources.StringRes2;
import unnamed.PaymentCard;

/**
 * Row view for one saved payment card: brand icon, last four digits, selection mark and a delete
 * button. Each constructor inflates its own layout, so one instance holds exactly one row.
 */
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

    public interface OnDeleteListener {
        void onDelete(PaymentCard card);
    }

    LayoutInflater layoutInflater;
    ImageView creditCardImageView, checkImageView, deleteImageView;
    TextView creditCardTextView;
    Context context;

    public void initViews(Context context) {
        this.context = context;
        // Attaches the inflated layout to this view, so the lookups below search this row's own
        // children.
        this.layoutInflater.inflate(Layout.payment_method_item, this, true);
        creditCardImageView = (ImageView) findViewById(Id.iviCreditCard);
        checkImageView = (ImageView) findViewById(Id.iviCheck);
        creditCardTextView = (TextView) findViewById(Id.tviCreditCard);
        deleteImageView = (ImageView) findViewById(Id.iviDelete);
    }

    public void setValues(final PaymentCard cc, final OnDeleteListener listener) {
        // The card is stored as the view tag so code holding only the view can tell which card it
        // shows.
        setTag(cc);
        creditCardTextView.setText(cc.getLast4());
        // Brand strings are compared case-insensitively against localized resources and must be
        // non-null. American Express and Diners Club each accept two spellings. An unmatched brand
        // gets the generic card icon, the same icon as the "otro" entry.
        if (cc.getTypeCC().equalsIgnoreCase(this.context.getString(StringRes2.visa))) {
            creditCardImageView.setImageDrawable(getResources().getDrawable(Drawable2.visa_icon));
        } else if (cc.getTypeCC().equalsIgnoreCase(this.context.getString(StringRes2.american_express)) ||
                cc.getTypeCC().equalsIgnoreCase(this.context.getString(StringRes2.american_express2))) {
            creditCardImageView.setImageDrawable(getResources().getDrawable(Drawable2.american_express));
        } else if (cc.getTypeCC().equalsIgnoreCase(this.context.getString(StringRes2.masterCard))) {
            creditCardImageView.setImageDrawable(getResources().getDrawable(Drawable2.mastercard));
        } else if (cc.getTypeCC().equalsIgnoreCase(this.context.getString(StringRes2.discover))) {
            creditCardImageView.setImageDrawable(getResources().getDrawable(Drawable2.discover));
        } else if (cc.getTypeCC().equalsIgnoreCase(this.context.getString(StringRes2.jcb))) {
            creditCardImageView.setImageDrawable(getResources().getDrawable(Drawable2.jcb));
        } else if (cc.getTypeCC().equalsIgnoreCase(this.context.getString(StringRes2.diners_club)) ||
                cc.getTypeCC().equalsIgnoreCase(this.context.getString(StringRes2.diners_club2))) {
            creditCardImageView.setImageDrawable(getResources().getDrawable(Drawable2.diners_club));
        } else if (cc.getTypeCC().equalsIgnoreCase(this.context.getString(StringRes2.otro))) {
            creditCardImageView.setImageDrawable(getResources().getDrawable(Drawable2.creditcard));
        }else if(cc.getTypeCC().equalsIgnoreCase(this.context.getString(StringRes2.unionpay))){
            creditCardImageView.setImageDrawable(getResources().getDrawable(Drawable2.unionpay));
        } else{
            creditCardImageView.setImageDrawable(getResources().getDrawable(Drawable2.creditcard));
        }
        if (cc.isSelected()) {
            checkImageView.setImageDrawable(getResources().getDrawable(Drawable2.ic_radiobutton));
        } else {
            checkImageView.setImageDrawable(getResources().getDrawable(Drawable2.ic_radiobutton_disable));
        }
        // Replaces any earlier delete listener, so a reused row reports only the card from its
        // latest setValues call.
        deleteImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(cc);
            }
        });
    }
}
