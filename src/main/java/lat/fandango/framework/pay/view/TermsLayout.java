/*
 * Shows the terms acceptance row: a checkbox bound to the checkout's termsIsChecked flag and a
 * terms text whose behavior depends on the reservation's country code. For "CO" the text is HTML
 * built from a string resource with the terms and privacy URLs, and its links can be tapped; if a
 * URL is missing, a non-fatal exception is logged to Crashlytics. For other countries the text is
 * underlined, and tapping it opens a dialog that loads the terms URL in a WebView.
 */
package lat.fandango.framework.pay.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;

import unnamed.R;
import unnamed.CheckoutState;
import unnamed.ReservationInfo;

public class TermsLayout extends LinearLayout {

    LayoutInflater inflater;
    CheckBox termsCheckBox;
    TextView termsText;
    LinearLayout checkLayout;
    CheckoutState purchase;
    Context context;
    boolean mandatory;

    /**
     * Passes a null checkout, so the checkbox starts unchecked, its changes are not saved, and
     * tapping the text does nothing.
     */
    public TermsLayout(Context context) {
        super(context);
        init(context, false, null);
    }

    public TermsLayout(Context context, boolean mandatory, CheckoutState purchase) {
        super(context);
        init(context, mandatory, purchase);
    }

    private void init(Context context, boolean mandatory, final CheckoutState purchase){
        this.inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.purchase_terms_layout, this, true);

        termsCheckBox = (CheckBox) findViewById(R.id.chbTerms);
        checkLayout = (LinearLayout) findViewById(R.id.llaCheck);
        termsText = (TextView) findViewById(R.id.tviTerms);

        /**
         * Mostrar los links correspondientes a los colombianos
         * */
        ReservationInfo reserveBean = purchase != null ? purchase.getReserveBean() : null;
        // A null checkout, reserve bean or country code all fall through to the else branch.
        if(reserveBean != null && reserveBean.getCountryCode() != null && reserveBean.getCountryCode().equalsIgnoreCase("CO")){

            //Si los links no llegaron no mostrarlos
            String termsAndConditionsURL  =   purchase.getReserveBean().getTermsAndConditionsUrlHtml();
            String privacyPoliciesURL   =   purchase.getReserveBean().getPrivacyPoliciesUrlHtml();
            if(termsAndConditionsURL != null && privacyPoliciesURL != null) {
                // The two URLs fill the format arguments of txt_key_terms_co in this order: terms
                // first, then privacy.
                String html = context.getString(R.string.txt_key_terms_co, termsAndConditionsURL, privacyPoliciesURL);
                termsText.setText(Html.fromHtml(html));
                // LinkMovementMethod makes the link spans produced by Html.fromHtml respond to
                // taps.
                termsText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Both URLs are required; when either is missing, termsText keeps its layout text,
                // and the logged message carries the reservation id.
                String errorMsgForCrashlytics = new String("Sin terminos ni politicas de privacidad en Id de Ticket --> "+purchase.getReserveBean().getId());
                Crashlytics.logException(new Exception(errorMsgForCrashlytics));
            }


        }else {

            /**
             * El texto subrayado funciona como enlace que abre los terminos
             * */
            termsText.setText(context.getString(R.string.txt_key_terms));
            // The OR adds underline while keeping the paint flags already set.
            termsText.setPaintFlags(termsText.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);

            termsText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These checks cover everything showDialogTerms dereferences; without a terms
                    // URL the tap is ignored.
                    if (purchase != null && purchase.getReserveBean() != null &&
                            purchase.getReserveBean().getTermsAndConditionsUrlHtml() != null) {
                        showDialogTerms();
                    }
                }
            });
        }

        // The initial state comes from the checkout, so a rebuilt view keeps the earlier choice;
        // it is set before the listener is attached, so it is not written back.
        termsCheckBox.setChecked(purchase != null && purchase.isTermsIsChecked());
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (purchase != null) {
                    purchase.setTermsIsChecked(isChecked);
                }
            }
        });
        checkLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row toggles the checkbox, which goes through the change listener
                // above and updates the checkout.
                termsCheckBox.setChecked(!termsCheckBox.isChecked());
            }
        });

        // These fields are used only later by showDialogTerms, from a click that cannot happen
        // before init finishes.
        this.purchase = purchase;
        this.context = context;
        this.mandatory = mandatory;
    }

    private void showDialogTerms() {
        String title    =   context.getString(R.string.txt_title_terms);
        AlertDialog.Builder termsBuilder =   new AlertDialog.Builder(context,  R.style.FandangoTheme_Dialog);
        termsBuilder.setTitle(title);
        //un webview mas dentro
        WebView web = new WebView(context);
        // Returning true after view.loadUrl keeps followed links inside this WebView instead of
        // handing them to another app.
        web.loadUrl(purchase.getReserveBean().getTermsAndConditionsUrlHtml());
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // The WebView is shown as the dialog's custom view, and the second customView argument
        // wraps it in a scroll container.
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.txt_title_terms))
                .customView(web, true)
                .positiveText("Aceptar")
                .show();
    }


}
