/*
 * Pays through an NPS page. It reads the payment JSON, the return URL and the NPS URL from the
 * extras, then loads the NPS page. NpsWebViewClient then checks each navigation the page starts. A
 * URL beginning with the return URL resends the purchase through PayV1Controller, using the
 * reservation id and secret token held in app.appComponent. Other whitelisted hosts load normally,
 * and any other host gets the untrusted-domain page instead. The outcome arrives through the
 * PurchaseCallback methods, which either open PurchaseCompletedActivity or show the error, and
 * then close this screen.
 */
package pe.jalvedex.movil.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import org.json.JSONObject;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.pay.activity.purchasecompleted.PurchaseCompletedActivity;

import unnamed.ApiError;
import unnamed.PayV1Controller;
import unnamed.Reservation2;

/**
 * NPS payment page, opened after the purchase answered 449 with "url" and "urlNps". The NPS page
 * ("urlNps") is shown in a WebView; when it sends the user on to "url", the payment is done and the
 * purchase is sent again with the same payment data ("jsonPay"), as PurchasePaymeActivity does.
 */
public class PurchaseNPSActivity extends PapayaActivity implements PayV1Controller.PurchaseCallback {

    /**
     * Set in onCreate and read later by NpsWebViewClient when the return URL is reached.
     */
    WebView webView;
    JSONObject payJson;
    String returnUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Payme screen's layout is reused; it must contain the R.id.webView used below.
        setContentView(R.layout.activity_purchase_payme);
        actionBar.setDisplayHomeAsUpEnabled(false);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new NpsWebViewClient());

        try {
            // Missing extras or malformed JSON throw here; the catch below then closes the screen.
            payJson = new JSONObject(getIntent().getExtras().getString("jsonPay"));
            payJson.remove("forceCreateOrder");
            returnUrl = getIntent().getExtras().getString("url");
            String npsUrl = getIntent().getExtras().getString("urlNps");
            // Only a whitelisted host is loaded, as for Payme.
            if (isWhitelistedHost(Uri.parse(npsUrl)))
                webView.loadUrl(npsUrl);
            else
                finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }

    class NpsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This is a prefix match, so the return URL followed by a query string still counts.
            // If returnUrl is null, no URL is ever intercepted.
            if (returnUrl != null && url.startsWith(returnUrl)) {
                try {
                    PayV1Controller.getInstance().purchaseTicket(PurchaseNPSActivity.this, app.buildRequestInfo(),
                            app.appComponent.getReserveBean().getId(), app.appComponent.getReserveBean().getSecretToken(),
                            payJson, PurchaseNPSActivity.this);
                } catch (Exception e) {
                    // If the request cannot even be started, for example because no reservation
                    // bean is set, a generic error is shown and the screen closes.
                    showToastAndFinish(getString(R.string.error_unknown));
                }
                // Returning true stops the WebView from loading the return page itself.
                return true;
            }
            // Returning false lets the WebView load the page in place.
            if (isWhitelistedHost(Uri.parse(url))) {
                return false;
            }
            // Navigation to a host that is not whitelisted is replaced by this page.
            view.loadUrl(getString(R.string.cc_untrusted_domain_html));
            return true;
        }
    }

    @Override
    public void onPurchaseStart() {
    }

    @Override
    public void onSuccess(Reservation2 rs) {
        // The stored reservation is read by the completed screen. finish removes this payment page
        // from the back stack.
        app.appComponent.setPurchaseBean(rs);
        startActivity(new Intent(this, PurchaseCompletedActivity.class));
        finish();
    }

    @Override
    public void onError(ApiError error) {
        // If the map lacks "title" or "msg", the word null appears in the toast text.
        HashMap<String, String> errorMsg = buildMessageMap(error);
        showToastAndFinish(errorMsg.get("title") + " - " + errorMsg.get("msg"));
    }
}
