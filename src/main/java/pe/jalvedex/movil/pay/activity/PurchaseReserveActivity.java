/*
 * Shows a pending reservation taken from app.appComponent and lets the user pick a payment method
 * before moving on to PurchasePayActivity. Each onResume reloads the poster, movie, theater, date
 * and customer details, rebuilds the payment rows filtered by the acceptedPaymentMethods array,
 * and redraws deduplicated messages. The chosen payment id is stored in app.appComponent, so the
 * rows, proceedToPayment and getPaymentMethodSelected all read the same shared value. Pressing
 * back asks for confirmation and then cancels the ticket through PayV1Controller, whose callbacks
 * close the screen on both success and error.
 */
package pe.jalvedex.movil.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import lat.fandango.framework.pay.view.MessageItemLayout;
import lat.fandango.framework.pay.view.PurchasePaymentItemLayout;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;

import unnamed.AnalyticsHelper;
import unnamed.ApiError;
import unnamed.AppUtils;
import unnamed.ImageLoader;
import unnamed.Message2;
import unnamed.MessageList;
import unnamed.PaymentMethod;
import unnamed.PayV1Controller;
import unnamed.ReservationInfo;

public class PurchaseReserveActivity extends PapayaActivity implements View.OnClickListener, PayV1Controller.CancelTicketCallback,  PurchasePaymentItemLayout.OnPaymentSelectedListener {
    ImageView posterView;
    TextView titleView;
    TextView subtitleView;
    TextView dateView;
    TextView priceView;
    TextView totalView;

    LinearLayout paymentMethodsContainer;
    LinearLayout messagesContainer;
    Button confirmButton;
    /**
     * Rows currently shown in paymentMethodsContainer, recreated on every loadPaymentMethods call;
     * onSelected walks it to uncheck every row except the chosen one.
     */
    List<PurchasePaymentItemLayout> paymentLayouts;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_reserve);
        actionBar.setTitle(getString(R.string.purchase_reserve_title));
        actionBar.setDisplayHomeAsUpEnabled(false);

        posterView = (ImageView)findViewById(R.id.reserveImageView);
        titleView = (TextView)findViewById(R.id.reserveTitleTextView);
        subtitleView = (TextView)findViewById(R.id.reserveByTextView);
        dateView = (TextView)findViewById(R.id.reserveDateTextView);
        priceView = (TextView)findViewById(R.id.reservePricesTextView);
        totalView = (TextView)findViewById(R.id.reserveTotalTextView);
        paymentMethodsContainer = (LinearLayout)findViewById(R.id.reserveMethodLayout);
        messagesContainer = (LinearLayout)findViewById(R.id.reserveMessagesLayout);
        confirmButton = (Button)findViewById(R.id.reservePaymentButton);
        confirmButton.setOnClickListener(this);
    }

    /*
     *
     * CONFIGURATION
     *
     */

    @Override
    public void onResume() {
        // Without a reservation there is nothing to show, so the screen closes; finish() does not
        // return early, so super.onResume() and the analytics call below still run in both
        // branches.
        if (app == null || app.appComponent == null || app.appComponent.getReserveBean() == null) {
            finish();
        }
        else {
            // Runs on every resume rather than once in onCreate, so coming back from the payment
            // screen rebuilds the rows with the latest stored payment id.
            setInfo();
            paintMessages();
        }
        super.onResume();
        AnalyticsHelper.trackScreenView(getString(R.string.google_analytics_screen_purchase_3), ((FandangoApp) getApplicationContext()).getTracker());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_chat, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_chat){
            Intent intent = new Intent(PurchaseReserveActivity.this, ChatInfoUserActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    private ReservationInfo getReserveBean(){
        return app.appComponent.getReserveBean();
    }

    private void setInfo() {
        // The poster URL is resized to 160 by 120 by buildResizedUrl and then gets an extra q=60
        // query parameter appended as-is.
        String posterUrl = buildResizedUrl(getReserveBean().getReserveCineInfo().getMovieInfo().getPosterImage(), 160, 120);
        posterUrl += "&q=60";
        ImageLoader.load(posterView, this, (Object) posterUrl, (String) null, R.drawable.image_default);
        titleView.setText(getReserveBean().getReserveCineInfo().getMovieInfo().getName());
        subtitleView.setText(getString(R.string.reservation_by).concat(getReserveBean().getReserveCineInfo().getTheaterInfo().getName()));
        // The event date arrives as yyyy-MM-dd HH:mm:ss and is reformatted with the pattern held
        // in reservation_details_date_formate.
        String dateCorrectformate = AppUtils.reformatDate(getReserveBean().getEventDate(), "yyyy-MM-dd HH:mm:ss", getString(R.string.reservation_details_date_formate));
        dateView.setText(dateCorrectformate);
        // priceView and totalView receive the customer's full name and email here, not amounts.
        priceView.setText(getReserveBean().getReserveCustomerInfo().getFullName());
        totalView.setText(getReserveBean().getReserveCustomerInfo().getEmail());
        loadPaymentMethods();
    }

    private void loadPaymentMethods() {
        // Clearing the container and replacing paymentLayouts keeps repeated resumes from stacking
        // duplicate rows.
        paymentMethodsContainer.removeAllViews();
        int size =  getReserveBean().getPaymentMethods().size();
        PaymentMethod item;
        paymentLayouts = new ArrayList<>();
        for (int i = 0; i < size; i++)  {
            item = (PaymentMethod) getReserveBean().getPaymentMethods().get(i);
            //Mostramos solo los metodos de pago que aceptamos
            if(isAPaymentAccepted(item.getType())) {
                String selectedPaymentId = app.appComponent.getPaymentMethodSelected();
                PurchasePaymentItemLayout layout = new PurchasePaymentItemLayout(this, item, selectedPaymentId, this);
                paymentMethodsContainer.addView(layout);
                paymentLayouts.add(layout);
            }
        }
    }

    private boolean isAPaymentAccepted(String type) {
        // The resource array is read on every call, once per payment method from both
        // loadPaymentMethods and getPaymentMethodSelected; a null type throws NullPointerException
        // because equals is called on it.
        String[] acceptedTypes =  getResources().getStringArray(R.array.acceptedPaymentMethods);
        for (String acceptedType:acceptedTypes){
            if(type.equals(acceptedType)) return true;
        }
        return false;
    }


    private void paintMessages() {
        // With no messages the method returns before removeAllViews, so any message views already
        // in the container stay as they were.
        if(getReserveBean() == null || getReserveBean().getListMessages() == null || getReserveBean().getListMessages().size() <= 0) return;

        messagesContainer.removeAllViews();
        addMessagesToLayout(getReserveBean().getListMessages());
    }

    private void addMessagesToLayout(List<Message2> listMessages){
        if(listMessages == null || listMessages.size() <= 0) return;
        Message2 message;
        MessageItemLayout layout;

        //Remove de duplicate messages
        List<Message2> duplicateFreeListMessages =  new ArrayList<>();
        // Keeps the first occurrence of each text, compared case-insensitively against every
        // earlier entry of the original list. Example: texts Hello, HELLO, Bye leave Hello and
        // Bye. A null text always counts as unique here and is then dropped by the display loop
        // below.
        for(int j=0; j<listMessages.size(); j++){
            boolean isUniqueValue = true;
            message = listMessages.get(j);
            for(int i=j-1; i > -1; i--){
                if(message.getMessage() != null && message.getMessage().equalsIgnoreCase(listMessages.get(i).getMessage())){
                    isUniqueValue = false;
                }
            }
            if(isUniqueValue){
                duplicateFreeListMessages.add(message);
            }
        }

        for(int i=0; i<duplicateFreeListMessages.size(); i++){
            // Null or empty texts get no view; the close listener passed to each message has an
            // empty body.
            if(duplicateFreeListMessages.get(i).getMessage() != null && !duplicateFreeListMessages.get(i).getMessage().equals("")) {
                layout = new MessageItemLayout(this, duplicateFreeListMessages.get(i), new MessageItemLayout.OnCloseListener() {
                    @Override
                    public void onClose() {

                    }
                });
                messagesContainer.addView(layout);
            }
        }
    }

    /*
     *
     * BEHAVIOR
     *
     */

    @Override
    public void onSelected(String paymentId) {
        // The id is stored first so that proceedToPayment, called at the end, reads this
        // selection.
        app.appComponent.setPaymentMethodSelected(paymentId);

        if(paymentLayouts != null && paymentLayouts.size() > 0) {
            //Solo queda marcado el seleccionado, se desmarcan los demas
            for (PurchasePaymentItemLayout layout : paymentLayouts) {
                // Rows other than the chosen one are unchecked and the chosen row is left as it
                // set itself; paymentId must be non-null, since equals is called on it.
                if (!paymentId.equals(layout.getPaymentId())) {
                    layout.setChecked(false);
                }
            }
        }
        // Picking a row continues to payment at once, along the same path the confirm button
        // takes.
        proceedToPayment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reservePaymentButton: {
                proceedToPayment();
                break;
            }
        }
    }

    public void proceedToPayment() {
        // Two separate dialogs: one when no id is stored at all, another when the stored id
        // matches no accepted method of this reservation.
        if(app.appComponent.getPaymentMethodSelected() == null || app.appComponent.getPaymentMethodSelected().equals("")) {
            showDialog(getString(R.string.reserve_method_no_selected));
        }
        else {
            PaymentMethod paymentMethod = getPaymentMethodSelected();
            if (paymentMethod == null) {
                showDialog(getString(R.string.reserve_method_no_valid));
            }
            else {
                // The chosen method is stored in app.appComponent before PurchasePayActivity
                // starts, and this screen stays on the back stack.
                app.appComponent.setCurrentPaymentMethod(paymentMethod);
                Intent intent = new Intent(this, PurchasePayActivity.class);
                startActivity(intent);
            }
        }
    }

    private PaymentMethod getPaymentMethodSelected() {
        int size =  getReserveBean().getPaymentMethods().size();
        int listPosition = -1;
        PaymentMethod item;
        for (int i = 0; i < size; i++) {
            item = (PaymentMethod) getReserveBean().getPaymentMethods().get(i);
            // Returns the first method whose type is accepted and whose id equals the stored id,
            // or null when none matches or the list is empty.
            if (isAPaymentAccepted(item.getType()) && item.getId().equals(app.appComponent.getPaymentMethodSelected())){
                listPosition = i;
                break;
            }
        }
        if(listPosition != -1) {
            return (PaymentMethod) getReserveBean().getPaymentMethods().get(listPosition);
        }
        return null;
    }

    /*
     *
     * CANCEL TICKET
     *
     */

    @Override
    public void onBackPressed() {

        // super.onBackPressed() is not called, so back never leaves the screen directly; only the
        // positive button starts a cancellation, and the dialog is kept in progressDialog.
        progressDialog = new MaterialDialog.Builder(this).title(getString(R.string.event_cant_reserve))
                .content(getString(R.string.reservation_not_added))
                .positiveText(R.string.menu_retry)
                .negativeText(R.string.dialog_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        cancelReservation();
                    }
                })
                .show();
    }

    public void cancelReservation(){

        // If starting the request throws, the screen closes at once; otherwise closing is left to
        // onSuccess or onError.
        try {
            PayV1Controller.getInstance().cancelTicket(this, app.buildRequestInfo(),
                    app.appComponent.getReserveBean().getId(), app.appComponent.getReserveBean().getSecretToken(),
                    getString(R.string.cancel_ticket_reason), app.appComponent.getReserveBean().getDbId(), this);
        }
        catch (Exception e) {
            finish();
        }

    }

    @Override
    public void onCancelStarted() {
        // Shown while the cancel request runs, reusing the progress dialog if one is open.
        showOrUpdateDialog(getString(R.string.cancel_ticket_dialog), getString(R.string.cancel_ticket_info));
    }

    @Override
    public void onSuccess(MessageList messageList) {
        // Both outcomes close the screen, so the user goes back whether or not the cancellation
        // succeeded; the returned messages are not used.
        finish();
    }

    @Override
    public void onError(ApiError error) {
        finish();
    }

}
