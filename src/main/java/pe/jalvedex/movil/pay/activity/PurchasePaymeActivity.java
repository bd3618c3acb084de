/*
 * Runs an extra payment step in a WebView. It posts "data=" plus the urlModalData extra to the url
 * extra, but only when that URL's host passes isWhitelistedHost, and otherwise finishes. The page
 * reports back by calling paymeResult on the JavaScript object "retryWith". On success the
 * purchase is sent again with the stored pay JSON, with PaymeCallback as the callback. On a page
 * or API error the activity finishes with RESULT_CANCELED and a "message" extra, which
 * PurchasePayActivity.onActivityResult reads. PaymeWebViewClient keeps navigation inside the view
 * limited to whitelisted hosts.
 */
package pe.jalvedex.movil.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import org.json.JSONObject;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;
import pe.jalvedex.movil.pay.activity.purchasecompleted.PurchaseCompletedActivity;

import unnamed.AnalyticsHelper;
import unnamed.ApiError;
import unnamed.AppDataRepository;
import unnamed.PayV1Controller;
import unnamed.Reservation2;
import unnamed.ReservationInfo;
import unnamed.Theater2;

public class PurchasePaymeActivity extends PapayaActivity {

    public static final String paymeName = "Payme";
    /**
     * These extra keys are the ones PurchasePayActivity.onError uses when it starts this screen.
     */
    public static final String urlExtra = "url";
    public static final String urlModalDataExtra = "urlModalData";
    public static final String jsonPayExtra = "jsonPay";
    WebView webView;
    JSONObject payJson;
    String paymeUrl;
    String urlModalData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_payme);
        actionBar.setDisplayHomeAsUpEnabled(false);

        webView = (WebView) findViewById(R.id.webView);
        setupWebView(webView);

        try {
            // Missing extras or bad JSON throw, and the catch below finishes the activity.
            payJson = new JSONObject(getIntent().getExtras().getString(jsonPayExtra));
            urlModalData = getIntent().getExtras().getString(urlModalDataExtra);
            paymeUrl = getIntent().getExtras().getString(urlExtra);

            // The retried purchase never carries forceCreateOrder, even if the first attempt set
            // it.
            if (payJson.has("forceCreateOrder")) {
                payJson.remove("forceCreateOrder");
            }

            // data parameter
            String postData = "data="+urlModalData;
            Uri uri = Uri.parse(paymeUrl);
            // A host that is not whitelisted finishes the activity with no result set.
            // PurchasePayActivity then receives RESULT_CANCELED with null data and only logs a
            // cancellation.
            if(isWhitelistedHost(uri))
                webView.postUrl(paymeUrl, postData.getBytes());
            else
                finish();
        }
        catch (Exception ex) {
            finish();
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 1 matches neither RESULT_OK nor RESULT_CANCELED, so PurchasePayActivity only
        // resets forceCreateOrder.
        setResult(1);
        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    void setupWebView(WebView view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are turned on where the platform provides the setting, which is
            // API level 21 and up.
            CookieManager.getInstance().setAcceptThirdPartyCookies(view, true);
        }

        view.getSettings().setJavaScriptEnabled(true);
        // The page reaches PaymeCallback as retryWith, for example retryWith.paymeResult(json).
        view.addJavascriptInterface(new PaymeCallback(), "retryWith");
        view.setWebViewClient(new PaymeWebViewClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is on only in builds flagged as debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        view.getSettings().setAllowContentAccess(false);
        view.getSettings().setAllowFileAccess(false);
        view.getSettings().setAllowFileAccessFromFileURLs(false);
        view.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * PaymeCallback is both the JavaScript bridge and the PurchaseCallback for the retried
     * purchase.
     */
    public class PaymeCallback implements PayV1Controller.PurchaseCallback {

        @JavascriptInterface
        public void paymeResult(String arg) {

            try {
                // arg must be JSON with a boolean hasError, and a message when hasError is true.
                // Any parse failure is caught and nothing happens.
                JSONObject response = new JSONObject(arg);
                if (!response.getBoolean("hasError")) {

                    // The result code is set right after the request is started, before any
                    // outcome arrives.
                    PayV1Controller.getInstance().purchaseTicket(PurchasePaymeActivity.this, app.buildRequestInfo(), app.appComponent.getReserveBean().getId(), app.appComponent.getReserveBean().getSecretToken(), payJson, this);
                    setResult(PurchasePayActivity.paymeRequestCode);
                }
                else {
                    Intent resultIntent = new Intent();
                    // No forceCreateOrder extra is added here, so PurchasePayActivity treats the
                    // flag as true.
                    resultIntent.putExtra("message",response.getString("message"));
                    setResult(Activity.RESULT_CANCELED, resultIntent);//0=cancelado
                    finish();
                }
            }
            catch (Exception ex) {
            }
        }

        @Override
        public void onPurchaseStart() {
        }

        @Override
        public void onSuccess(Reservation2 rs) {

            try {
                // Tracking and repository errors are caught, and the completed screen still opens
                // afterwards.
                AppDataRepository repository = new AppDataRepository(PurchasePaymeActivity.this);
                // Analytics tracking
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

              app.appComponent.setPurchaseBean(rs);
                Theater2 theater = app.appComponent.getReserveBean().getReserveCineInfo().getTheaterInfo();
                repository.setQualifiedEntry(theater.getId(), theater.getName(), null, "favorite_theaters");

            }
            catch (Exception e ) {
                e.printStackTrace();
            }

            Intent intent = new Intent(PurchasePaymeActivity.this, PurchaseCompletedActivity.class);

            // This activity stays open behind the completed screen.
            startActivity(intent);

        }

        @Override
        public void onError(ApiError rs) {

            HashMap<String, String> errorMsg = buildMessageMap(rs);

            // The error is tracked at most once, after which the flag is cleared.
            if (app != null && app.appComponent != null && app.appComponent.isSendMessageError()) {
              AnalyticsHelper.trackError(errorMsg.get("msg"));
                app.appComponent.setSendMessageError(false);
            }

            Intent resultIntent = new Intent();
            // The message is "title - msg", and forceCreateOrder is false so the next tap in
            // PurchasePayActivity does not force order creation.
            resultIntent.putExtra("message",errorMsg.get("title").concat(" - ").concat(errorMsg.get("msg")));
            resultIntent.putExtra("forceCreateOrder",false);
            setResult(Activity.RESULT_CANCELED, resultIntent);//0=cancelado
            finish();
        }

    }

    class PaymeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            boolean whitelisted = isWhitelistedHost(uri);
            if (whitelisted) {
                view.loadUrl(url);
            } else {
                view.stopLoading();
                view.loadUrl(getString(R.string.cc_untrusted_domain_html));
                // Analytics tracking
                ReservationInfo reservation = app.appComponent.getReserveBean();

                Exception ex = new Exception("Untrusted Domain: " + url);
                AnalyticsHelper.trackUntrustedDomain(paymeName, url, reservation.getId(), reservation.getReserveCineInfo().getTheaterInfo().getName());
                Crashlytics.logException(ex);
            }
            return true;
        }
    }
}
