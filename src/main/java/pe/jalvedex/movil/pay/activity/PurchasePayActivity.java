/*
 * Shows the checkout screen for the reservation held in app.appComponent and turns the chosen
 * payment method into a purchase request. onResume fills the screen from the reservation and the
 * current PaymentMethod, or closes the screen when there is no reservation. onClick validates the
 * terms, the extra fields and the method's own inputs, and collects them into payParams. initPay
 * then hands payParams to PayV1Controller, with this activity as the callback. The paypal type
 * first goes through the SDK's PaymentActivity and resumes in onActivityResult, and a 449 error
 * for payme or nps opens a web screen; payParams and forceCreateOrder carry state between these
 * steps.
 */
package pe.jalvedex.movil.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import lat.fandango.framework.pay.view.ExtraFieldLayout;
import lat.fandango.framework.pay.view.MessageItemLayout;
import lat.fandango.framework.pay.view.PurchasePayCCViewLayout;
import lat.fandango.framework.pay.view.PurchasePayItemLayout;
import lat.fandango.framework.pay.view.PurchaseStoredCCLayout;
import lat.fandango.framework.pay.view.PurchaseTigoLayout;
import lat.fandango.framework.pay.view.TermsLayout;

import org.json.JSONException;
import org.json.JSONObject;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;
import pe.jalvedex.movil.pay.activity.purchasecompleted.PurchaseCompletedActivity;

import unnamed.AnalyticsHelper;
import unnamed.ApiError;
import unnamed.AppDataRepository;
import unnamed.AppUtils;
import unnamed.BaseDialogHelper;
import unnamed.DialogHelperFactory;
import unnamed.FormField;
import unnamed.ImageLoader;
import unnamed.Logger2;
import unnamed.Message2;
import unnamed.NumberFormatter;
import unnamed.OrderItem;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.PayPalPayment;
import unnamed.PayV1Controller;
import unnamed.PaymentMethod;
import unnamed.Reservation2;
import unnamed.ReservationInfo;
import unnamed.Theater2;

/**
 * The activity is its own click listener for payButton and the PurchaseCallback given to
 * PayV1Controller, so the progress, success and failure of each request come back to this
 * instance.
 */
public class PurchasePayActivity extends PapayaActivity implements View.OnClickListener, PayV1Controller.PurchaseCallback {

    public static final String payPalClientIdSandbox = "YOUR_PAYPAL_SANDBOX_CLIENT_ID";
    public static final String payPalClientIdLive = "YOUR_PAYPAL_LIVE_CLIENT_ID";
    /**
     * Request code used when onError starts PurchasePaymeActivity. onActivityResult compares
     * against it to tell a payme return from the PayPal screen, which is started with request code
     * 0.
     */
    public static final int paymeRequestCode = 1;
    /**
     * Set in setInfo only for the paypal type. onClick reuses it when it launches PaymentActivity.
     */
    PayPalConfiguration payPalConfiguration;
    LinearLayout messagesLayout;
    LinearLayout itemsLayout;
    LinearLayout paymentLayout;
    LinearLayout termsLayout;
    LinearLayout extraFieldsLayout;
    TextView cinemaNameView;
    TextView ticketNumberView;
    TextView dateView;
    TextView totalView;
    TextView orderNumberView;
    TextView detailView;
    CheckBox rememberCardCheckBox;
    ImageView posterView;
    Button payButton;

    /**
     * Rebuilt on every pay tap. onActivityResult adds authorizationId to it, and onError passes it
     * as JSON text to the payme or nps screens.
     */
    JSONObject payParams;
    /**
     * onActivityResult resets it on every result and sets it only in the payme cancel branch.
     * While it is true, the next pay tap sends forceCreateOrder=1.
     */
    boolean forceCreateOrder = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_pay);
        actionBar.setDisplayHomeAsUpEnabled(false);

        messagesLayout = (LinearLayout) findViewById(R.id.messagesLayout);
        posterView = (ImageView) findViewById(R.id.posterImage);
        itemsLayout = (LinearLayout) findViewById(R.id.itemsLayout);
        paymentLayout = (LinearLayout) findViewById(R.id.paymentLayout);
        termsLayout = (LinearLayout) findViewById(R.id.termsLayout);
        extraFieldsLayout = (LinearLayout) findViewById(R.id.extraFieldsLayout);
        cinemaNameView = (TextView) findViewById(R.id.cinemaNameTextView);
        ticketNumberView = (TextView) findViewById(R.id.ticketNumberTextView);
        dateView = (TextView) findViewById(R.id.dateTextView);
        totalView = (TextView) findViewById(R.id.totalTextView);
        orderNumberView = (TextView) findViewById(R.id.orderNumberTextView);
        detailView = (TextView) findViewById(R.id.orderDetailTextView);
        rememberCardCheckBox = (CheckBox) findViewById(R.id.rememberCardCheckBox);
        payButton = (Button) findViewById(R.id.payButton);

        payButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.pay_actions, menu);
      return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The help item opens ChatInfoUserActivity, and super still runs for every item.
        if(item.getItemId() == R.id.help){
            Intent chatInfoUser = new Intent(PurchasePayActivity.this, ChatInfoUserActivity.class);
            startActivity(chatInfoUser);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        // Without a reservation bean nothing on this screen can be filled, so the activity closes.
        // Because the check runs in onResume, coming back to the screen refreshes it from the
        // current app state.
        if (app == null || app.appComponent == null || app.appComponent.getReserveBean() == null) {
            finish();
        } else {
            setInfo();
            paintMessages();
        }
        super.onResume();
        // The screen view is tracked on every resume, even right after finish() was called above.
        AnalyticsHelper.trackScreenView(getString(R.string.google_analytics_screen_pay_success),
                ((FandangoApp) getApplicationContext()).getTracker());
    }

    private void setInfo() {

        // buildResizedUrl gets the poster with 160 and 120. The text "&q=60" is appended to its
        // result as is.
        String posterUrl = buildResizedUrl(getReserveBean().getReserveCineInfo().getMovieInfo().getPosterImage(), 160, 120) + "&q=60";

        // The image load is skipped once the activity is finishing.
        if (!isFinishing()) {
            ImageLoader.load(posterView, getApplicationContext(), (Object) posterUrl, (String) null, R.drawable.poster_placeholder);
        }
        actionBar.setTitle(getReserveBean().getReserveCineInfo().getMovieInfo().getName());
        cinemaNameView.setText(getReserveBean().getReserveCineInfo().getTheaterInfo().getName());
        // The screen number is concatenated directly after the label string.
        ticketNumberView.setText(getString(R.string.reserve_screen_ticket_number).concat(getReserveBean().getReserveCineInfo().getScreenNumber()));
        // The event date is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown in the pattern
        // from date_format_full.
        dateView.setText(AppUtils.reformatDate(getReserveBean().getEventDate(), "yyyy-MM-dd HH:mm:ss", getString(R.string.date_format_full)));

        // The current PaymentMethod drives the rest of this method. Its name goes into
        // orderNumberView, its items and charges fill the list, and getType() picks the input
        // panel.
        PaymentMethod payment = app.appComponent.getCurrentPaymentMethod();
        orderNumberView.setText(payment.getName());

        // items
        itemsLayout.removeAllViews();
        // Both lists, getGroupedPaymentItems() and then getListCharges(), go into the same itemsLayout, after a single
        // removeAllViews.
        List<OrderItem> list = payment.getGroupedPaymentItems();
        for(int i = 0; i < list.size(); i++) {
            PurchasePayItemLayout row = new PurchasePayItemLayout(this, list.get(i), payment.getCurrencyBean());
            itemsLayout.addView(row);
        }

        // Each charge is cast to OrderItem and gets its own row, which uses the same currency bean
        // as the grouped items.
        for (int i = 0; i < payment.getListCharges().size(); i++) {
            PurchasePayItemLayout row = new PurchasePayItemLayout(this, (OrderItem) payment.getListCharges().get(i), payment.getCurrencyBean());
            itemsLayout.addView(row);
        }

        // total
        String total = NumberFormatter.format2(payment.getAmount(), payment.getCurrencyBean().getThousandSeparator(), payment.getCurrencyBean().getDecimalSeparator(), payment.getCurrencyBean().getDecimalPlaces());
        // The symbol is prefixed with no space. If format2 returns "25.00" and the symbol is "$",
        // totalView shows "$25.00".
        total = payment.getCurrencyBean().getSymbol() + total;
        totalView.setText(total);

        // The cc, stored_cc and tigomoney types each swap in their own panel. The paypal type adds
        // no panel and instead starts PayPalService. Any other type leaves paymentLayout as it
        // was.
        if (payment.getType().equals("cc")) {

            // The input-changed callback has no body. onClick reads the card number, expiry and
            // CVC from app.appComponent, not from this view.
            final PurchasePayCCViewLayout card = new PurchasePayCCViewLayout(this, app.appComponent, new PurchasePayCCViewLayout.OnInputChangedListener() {
              @Override
              public void onInputChanged() {

              }
            });

            paymentLayout.removeAllViews();
            paymentLayout.addView(card);
        }
        else if (payment.getType().equals("paypal")){
            // The SDK screen is configured not to accept credit cards and to use the "live"
            // environment. The client id comes from the payment method.
            payPalConfiguration = new PayPalConfiguration()
                    .acceptCreditCards(false)
                    .environment("live")
                    .clientId(payment.getPaypalClientId());

            Intent intent = new Intent(this, PayPalService.class);
            intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfiguration);
            startService(intent);
        } else if (payment.getType().equals("stored_cc")){
            paymentLayout.removeAllViews();

            PurchaseStoredCCLayout purchaseStoredCCLayout = new PurchaseStoredCCLayout(this, app.appComponent);
            paymentLayout.addView(purchaseStoredCCLayout);
        } else if (payment.getType().equals("tigomoney")){
            paymentLayout.removeAllViews();

            PurchaseTigoLayout purchaseTigoLayout = new PurchaseTigoLayout(this, app.appComponent);
            paymentLayout.addView(purchaseTigoLayout);
        }

        // The fields are rebuilt only when the payment method has at least one.
        if (payment.getExtraFields() != null && payment.getExtraFields().size() > 0) {
            extraFieldsLayout.removeAllViews();
            addExtraFieldsToLayout(payment.getExtraFields());
        }

        // The terms view is rebuilt on every resume. onClick checks
        // app.appComponent.isTermsIsChecked() rather than reading this view.
        TermsLayout termsLayout = new TermsLayout(this, false, app.appComponent);
        this.termsLayout.removeAllViews();
        this.termsLayout.addView(termsLayout);
    }

    private void paintMessages() {
        // A NullPointerException anywhere in this chain is caught, so a missing payment method or
        // reservation does not crash onResume.
        try {
            PaymentMethod payment = app.appComponent.getCurrentPaymentMethod();
            messagesLayout.removeAllViews();
            addMessagesToLayout(payment.getListMessages());

        } catch (NullPointerException e) {
        }
    }

    private void addMessagesToLayout(List<Message2> messages) {

        // A null or empty list adds nothing.
        if (messages == null || messages.size() <= 0) {
            return;
        }

        for (int i = 0; i < messages.size(); i++) {
            // Messages whose getMessage() is null or empty are skipped.
            if (messages.get(i).getMessage() != null && !messages.get(i).getMessage().equals("")) {
                // Each non-empty message gets its own row. The row's close callback has no body.
                MessageItemLayout view = new MessageItemLayout(this, messages.get(i), new MessageItemLayout.OnCloseListener() {
                    @Override
                    public void onClose() {
                    }
                });
                messagesLayout.addView(view);
            }
        }
    }

    /**
     * Appends one ExtraFieldLayout per FormField, in list order. A null or empty list adds
     * nothing.
     */
    private void addExtraFieldsToLayout(List<FormField> l) {
        if (l == null || l.size() <= 0) {
            return;
        }

        for (int i = 0; i < l.size(); i++) {
            ExtraFieldLayout ef = new ExtraFieldLayout(this, l.get(i));
            extraFieldsLayout.addView(ef);
        }
    }

    /**
     * Shorthand for the reservation stored on app.appComponent, which onResume has checked is
     * non-null.
     */
    private ReservationInfo getReserveBean(){
        return app.appComponent.getReserveBean();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.payButton) {

            // Any exception in this block is caught below and shows the generic unknown-error
            // dialog. This covers JSON errors, null values and a child without a FormField tag.
            try {
                // The terms check runs first, so no field is validated until the terms are
                // accepted.
                if (!app.appComponent.isTermsIsChecked()) {
                    showNotice(getString(R.string.notice_reservation_error));
                    return;
                }

                // A new object on each tap keeps values from an earlier attempt out of this
                // request.
                payParams = new JSONObject();

                //extra fields
                for (int i = 0; i < extraFieldsLayout.getChildCount(); i++) {
                    // Every child of extraFieldsLayout must carry an FormField as its tag. The
                    // first field that fails a check shows a dialog and aborts the whole payment
                    // before any request is sent.
                    FormField f = (FormField) extraFieldsLayout.getChildAt(i).getTag();

                    if (f.isRequired() == true && (f.getCurrentValue() == null || f.getCurrentValue().trim().equals(""))) {
                        showDialog(getString(R.string.extra_field_required));
                        return;
                    }
                    // The length check uses the trimmed value, so padding spaces do not count. In
                    // the message, "@" becomes f.getName() and "#" becomes f.getMinLength(); with
                    // getMinLength() = 8, "#" becomes "8".
                    if (f.isRequired() == true && f.getType().equals(FormField.TYPE_INPUT) && f.getCurrentValue().trim().length() < f.getMinLength()) {
                                showDialog(getString(R.string.extra_field_errors_min_length).replace("@", f.getName()).replace("#", Integer.toString(f.getMinLength())));
                        return;
                    }
                    // Only non-blank values are sent, trimmed and keyed by f.getCode().
                    if (f.getCurrentValue() != null && !f.getCurrentValue().trim().equals("")) {
                        payParams.put(f.getCode(), f.getCurrentValue().trim());
                    }
                }


                // id and forceCreateOrder are put after the extra fields. JSONObject.put replaces
                // an existing key, so an extra field whose code is "id" is overwritten.
                payParams.put("id", app.appComponent.getCurrentPaymentMethod().getId());
                if (forceCreateOrder) {
                    payParams.put("forceCreateOrder", 1);
                }

                // datos de tarjeta
                if (app.appComponent.getCurrentPaymentMethod().getType().equals("cc")) {

                    if (app.appComponent.getNumberCard() == null || app.appComponent.getNumberCard().trim().equals("")) {
                        showDialog(getString(R.string.error_missing_cc_number));
                        return;
                    }

                    if (app.appComponent.getDateCard() == null || app.appComponent.getDateCard().trim().equals("")) {
                        showDialog(getString(R.string.error_missing_cc_expiry));
                        return;
                    }

                    // An expiry made of three slash-separated groups of 2, 2 and 4 digits is
                    // rejected with the expiry message.
                    if (app.appComponent.getDateCard().matches("([0-9]{2})/([0-9]{2})/([0-9]{4})")) {
                        showDialog(getString(R.string.error_missing_cc_expiry));
                        return;
                    }

                    // split drops trailing empty strings, so "07/" gives one part and is rejected
                    // below. Text with exactly one inner slash gives two parts: the first is sent
                    // as month and the second as year.
                    String expiryArray[] = app.appComponent.getDateCard().split("/");

                    if (expiryArray.length != 2) {
                        showDialog(getString(R.string.error_missing_cc_expiry));
                        return;
                    }

                    if (app.appComponent.getCvcCard() == null || app.appComponent.getCvcCard().trim().equals("")) {
                        showDialog(getString(R.string.error_missing_cc_cvc));
                        return;
                    }

                    // The number and CVC are sent as stored, without trimming. remember is sent as
                    // "1" or "0", taken from app.appComponent.isRememberCard().
                    payParams.put("number", app.appComponent.getNumberCard());
                    payParams.put("cvc", app.appComponent.getCvcCard());
                    payParams.put("month", expiryArray[0]);
                    payParams.put("year", expiryArray[1]);
                    payParams.put("remember", (app.appComponent.isRememberCard() ? "1" : "0"));
                    initPay();

                }
                // fin datos de tarjeta

                else if (app.appComponent.getCurrentPaymentMethod().getType().equals("paypal")) {

                    // No request is sent in this branch. The SDK payment is built from the amount,
                    // the currency and the reservation id, with intent "authorize", and started
                    // with request code 0. payParams keeps the fields collected above until
                    // onActivityResult adds the authorization id and calls initPay.
                    PaymentMethod payment = app.appComponent.getCurrentPaymentMethod();
                    PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(payment.getAmount()), payment.getCurrency(), app.appComponent.getReserveBean().getId(),
                            "authorize");
                    Intent intent = new Intent(this, PaymentActivity.class);
                    intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfiguration);
                    intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
                    startActivityForResult(intent, 0);
                }
                else if (app.appComponent.getCurrentPaymentMethod().getType().equals("nps")) {
                    initPay();
                }
                else if (app.appComponent.getCurrentPaymentMethod().getType().equals("payme")) {
                    initPay();
                }
                else if (app.appComponent.getCurrentPaymentMethod().getType().equals("free")) {
                    initPay();
                }
                else if (app.appComponent.getCurrentPaymentMethod().getType().equals("stored_cc")) {
                    // A stored card needs a non-empty getCardId(), which is sent as cardId.
                    if (app.appComponent.getCurrentPaymentMethod().getCardId() == null || app.appComponent.getCurrentPaymentMethod().getCardId().equals("")) {
                        showDialog(getString(R.string.error_missing_cc));
                        return;
                    }



                    // Only a PurchaseStoredCCLayout child is scanned. Its own extra fields go
                    // through the same required and minimum-length checks as the top-level fields,
                    // and are added to payParams.
                    int pCount = paymentLayout.getChildCount();
                    FormField f;
                    for (int i = 0; i < pCount; i++) {

                        View pView = paymentLayout.getChildAt(i);
                        if(pView instanceof PurchaseStoredCCLayout){
                            LinearLayout extraFieldsLayout = ((PurchaseStoredCCLayout)pView).extraFieldsLayout;
                            for (int j = 0; j < extraFieldsLayout.getChildCount(); j++) {
                                f = (FormField) extraFieldsLayout.getChildAt(j).getTag();

                                if (f.isRequired() == true && (f.getCurrentValue() == null || f.getCurrentValue().trim().equals(""))) {
                                    showDialog(getString(R.string.extra_field_required));
                                    return;
                                }
                                if (f.isRequired() == true && f.getType().equals(FormField.TYPE_INPUT) && f.getCurrentValue().trim().length() < f.getMinLength()) {
                                    showDialog(getString(R.string.extra_field_errors_min_length).replace("@", f.getName()).replace("#", Integer.toString(f.getMinLength())));
                                    return;
                                }
                                if (f.getCurrentValue() != null && !f.getCurrentValue().trim().equals("")) {
                                    payParams.put(f.getCode(), f.getCurrentValue().trim());
                                }
                            }
                        }
                    }

                    // cardId is put after those fields, so it replaces any field that used the
                    // code cardId.
                    payParams.put("cardId", app.appComponent.getCurrentPaymentMethod().getCardId());


                    initPay();
                }
                else if (app.appComponent.getCurrentPaymentMethod().getType().equals("tigomoney")) {
                    if (app.appComponent.getCurrentPaymentMethod().getPhoneNumber() == null || app.appComponent.getCurrentPaymentMethod().getPhoneNumber().equals("")) {
                        showDialog(getString(R.string.error_missing_tigo_number));
                        return;
                    }

                    // The tigomoney value getPhoneNumber() must be non-empty; it is sent as pv_linea.
                    payParams.put("pv_linea", app.appComponent.getCurrentPaymentMethod().getPhoneNumber());

                    initPay();
                }
                else {
                    // Any other value of getType() reaches this branch, and nothing is sent.
                    showDialog(getString(R.string.error_payment_not_supported));
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                showDialog(getString(R.string.error_payment_not_supported_unknown));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reset runs for every result, so only the payme cancel branch below can turn the flag
        // on again.
        forceCreateOrder = false;
        if (resultCode == Activity.RESULT_OK) {
            // An OK result is read as a PayPal confirmation. authorization_id is taken from its
            // "response" object and added to the payParams from the earlier tap before the
            // purchase is sent. Any exception here is caught, and then nothing is sent.
            PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            if (confirm != null) {
                try {

                    JSONObject json = confirm.toJSONObject();
                    JSONObject response = json.getJSONObject("response");
                    String authorizationId = response.getString("authorization_id");
                    payParams.put("authorizationId", authorizationId);

                    initPay();

                } catch (Exception e) {
                }
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED) {

            // A payme cancellation may carry a message and a forceCreateOrder extra. When the
            // extra is missing the flag becomes true, as after a page error in
            // PurchasePaymeActivity; that activity's onError sends false. The message defaults to
            // "" and is shown in a dialog whose single button does nothing further.
            if(requestCode == PurchasePayActivity.paymeRequestCode && data != null){

                String payException = "";
                if (data.hasExtra("message")){
                    payException = data.getStringExtra("message");
                }
                if (data.hasExtra("forceCreateOrder")){
                    forceCreateOrder = data.getBooleanExtra("forceCreateOrder",true);
                }else{
                    forceCreateOrder = true;
                }
                DialogHelperFactory.createDialogHelper(PurchasePayActivity.this).showSingleButton(getString(R.string.app_name),
                  payException,
                  getString(R.string.order_alert_dialog_yes),
                  new BaseDialogHelper.OneButtonCallback() {
                      @Override
                      public void onNeutral() {
                      }
                  });

            }else {
                // Other cancellations, including a payme return with no data, are only logged.
                Logger2.log( "paymentExample"+ "The user canceled.");
            }
        }
        else if (resultCode == com.paypal.android.sdk.payments.PaymentActivity.RESULT_EXTRAS_INVALID) {
            Logger2.log( "paymentExample"+ " An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        }

    }

    /**
     * Sends payParams together with the request info, the reservation id and the secret token.
     * Progress comes back through onPurchaseStart, onSuccess and onError on this activity.
     */
    private void initPay() throws JSONException {
        PayV1Controller.getInstance().purchaseTicket(this, app.buildRequestInfo(), app.appComponent.getReserveBean().getId(), app.appComponent.getReserveBean().getSecretToken(), payParams, this);
    }
    @Override
    public void onPurchaseStart() {
        // The tigomoney type gets its own wait text, and every other type gets the general
        // purchasing text.
        int message = app.appComponent.getCurrentPaymentMethod().getType().equals("tigomoney") ? R.string.dialog_purchasing_tigo : R.string.dialog_purchasing;
        showOrUpdateDialog(getString(R.string.dialog_please_wait), getString(message));

    }

    @Override
    public void onSuccess(Reservation2 rs) {
        AppDataRepository repository = new AppDataRepository(this);


        // Tracking and repository errors are caught and printed, so they do not stop the move to
        // the completed screen.
        try {

            // Analytics tracking
            AnalyticsHelper.setLastPurchaseDate(AppUtils.toDateOnly(app.appComponent.getReserveBean().getEventDate()));
            repository.incrementPurchaseCount();
            AnalyticsHelper.trackPurchase(rs.countPaymentItems("seat"),
              rs.countPaymentItems("combo"),
              rs.countPaymentItems("souvenir"),
              rs.getCaptureInfoCurrency(),
              rs.getId(),
              rs.getCaptureInfoAmount(),
              app.appComponent.getReserveBean().getUsdAmount(),
              String.valueOf(app.appComponent.getCurrentPaymentMethod().getId()),
              app.appComponent.getReserveBean().getReserveCineInfo().getMovieInfo().getId(),
              app.appComponent.getReserveBean().getReserveCineInfo().getMovieInfo().getName(),
              app.appComponent.getReserveBean().getReserveCineInfo().getTheaterInfo().getName(),
              app.appComponent.getReserveBean().getReserveCineInfo().getTheaterInfo().getMovieTheaterChain().getName(),
              app.appComponent.getReserveBean().getReserveCineInfo().getExhibitMode(),
              app.appComponent.getReserveBean().getReserveCineInfo().getExhibitLanguage(),
              app.appComponent.getReserveBean().getReserveCineInfo().getMovieInfo().getGenreNames(),
              getString(R.string.app_name),
              ((FandangoApp) getApplicationContext()).getTracker());


            Theater2 theater = app.appComponent.getReserveBean().getReserveCineInfo().getTheaterInfo();
            repository.setQualifiedEntry(theater.getId(), theater.getName(), null, "favorite_theaters");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The wait dialog is closed and the purchase is stored on app.appComponent before
        // PurchaseCompletedActivity starts. This activity is not finished here.
        dismissDialog();
        app.appComponent.setPurchaseBean(rs);
        AnalyticsHelper.trackAddPaymentInfo();
        Intent intent = new Intent(this, PurchaseCompletedActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Stops the service that setInfo starts for the paypal type. Stopping a service that is
        // not running has no effect.
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

    @Override
    public void onError(ApiError error) {

      dismissDialog();
        // A dismissed error resets the button text, then tracks and shows a fixed connection and
        // credentials message.
        if (error.isDismissed()) {
            payButton.setText(getString(R.string.pay_screen_button_confirm_payment));
            String errorMsg = getString(R.string.pay_screen_error_connection_credentials);
            AnalyticsHelper.trackError(errorMsg);
            showDialog(errorMsg);
        }
        else {
            // The map is read with the keys "title" and "msg".
            HashMap<String,String> errorMsg = buildMessageMap(error);

            // A 449 error opens a further web step. Field error 0 carries the page URL and field
            // error 1 carries the extra data. For any type other than payme and nps, a 449 error
            // shows nothing.
            if (error.getStatusCode() == 449){
                if (app.appComponent.getCurrentPaymentMethod().getType().equals("payme")) {

                    String url = ((ApiError)error.getFieldErrors().get(0)).getMessage();
                    String payExceptionUrl = ((ApiError)error.getFieldErrors().get(1)).getMessage();

                    Intent i = new Intent(PurchasePayActivity.this, PurchasePaymeActivity.class);
                    i.putExtra(PurchasePaymeActivity.urlExtra, url);
                    i.putExtra(PurchasePaymeActivity.urlModalDataExtra, payExceptionUrl);
                    i.putExtra(PurchasePaymeActivity.jsonPayExtra, payParams.toString());
                    // Started with request code 1, which equals paymeRequestCode, so the result
                    // returns to onActivityResult. nps below uses startActivity, so no result
                    // comes back from it.
                    startActivityForResult(i, 1);

                }
                else if (app.appComponent.getCurrentPaymentMethod().getType().equals("nps")) {
                    String url = ((ApiError)error.getFieldErrors().get(0)).getMessage();
                    String urlNps = ((ApiError)error.getFieldErrors().get(1)).getMessage();

                    Intent i = new Intent(PurchasePayActivity.this, PurchaseNPSActivity.class);
                    i.putExtra("url", url);
                    i.putExtra("urlNps", urlNps);
                    i.putExtra("jsonPay", payParams.toString());
                    startActivity(i);
                }
            }
            else {

                // isSendMessageError is cleared after tracking, so the same error is reported once.
                if (app != null && app.appComponent != null && app.appComponent.isSendMessageError()) {
                    AnalyticsHelper.trackError(errorMsg.get("msg"));
                    app.appComponent.setSendMessageError(false);
                }
                showDialog(errorMsg.get("title") + " - " + errorMsg.get("msg"));
            }
        }

    }
}
