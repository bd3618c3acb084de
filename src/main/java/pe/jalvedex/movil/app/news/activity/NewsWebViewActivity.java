/*
 * Shows a news article in a WebView. onCreate picks the URL from the "url" extra, or from a VIEW
 * intent whose data uses https or the request provider's scheme, and loads it with d=m plus a view
 * parameter chosen from the stored retry count. NewsWebViewClient keeps those parameters on later
 * links and hands links in the provider's scheme to the system. The time between onStart and
 * onDestroy is sent to analytics in seconds, and the share item sends the URL through a chooser.
 */
package pe.jalvedex.movil.app.news.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.ServiceLocator;
import unnamed.AppDataRepository;
import unnamed.AnalyticsHelper;
import unnamed.ActivityConfigurator;
import unnamed.AppUtils;

public class NewsWebViewActivity extends FandangoActivity {

    WebView webView;
    TextView errorText;
    /**
     * Article id from the "newId" extra or from the first path segment of a scheme link; shares
     * report it as an empty string when it is null.
     */
    String newId;
    Date startTime;
    Date endTime;
    SimpleDateFormat timeFormat;
    String viewParam;
    private ProgressBar progress;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_news);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);

        webView = findViewById(R.id.wvLookAround);
        webView.setWebViewClient(new NewsWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        progress = (ProgressBar) findViewById(R.id.progressBar);
        errorText = findViewById(R.id.error_message);

        AppDataRepository usePerDAO = new AppDataRepository(this);
        int retries = usePerDAO.getRetries();

        // A stored retry count of exactly 1 selects "&t=d"; any other count, including 0, selects
        // "&t=l".
        if (retries == 1) {
            viewParam = "&t=d";
        } else {
            viewParam = "&t=l";
        }

        // Verifica la URL con la que se llamó a la actividad.
        if (this.getIntent().getExtras()!=null && this.getIntent().getExtras().getString("url") != null) {
            this.url = this.getIntent().getExtras().getString("url");
        }

        if (getIntent().getExtras()!= null && getIntent().hasExtra("newId")) {
            newId = getIntent().getStringExtra("newId");
        }

        try {
            String action = getIntent().getAction();
            Uri data = getIntent().getData();
            String webProtocol = ServiceLocator.provideRequestProvider(this).getScheme();

            // A VIEW intent overrides the extras. An https link is loaded as given, while a link
            // in the provider's scheme (compared without case) takes its first path segment as
            // newId, and the article URL is built from it.
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                String scheme = data.getScheme();
                if (scheme != null) {
                    if (scheme.equals("https")) {
                        url = data.toString();
                    } else if (scheme.equalsIgnoreCase(webProtocol)) {
                        newId = data.getPathSegments().get(0);
                        url = "https://www.movie-news.example/noticias/title-" + newId;
                    }
                }
            }
        } catch (Exception nex) {
            Crashlytics.logException(nex);
        }


        if (AppUtils.isNetworkConnected(this)) {
            // Realiza la llamada al WebView con la URL del Banner.
            String finalUrl = url + "?d=m" + viewParam;

            // The query always opens with "?", so url is expected to have no query of its own;
            // with viewParam "&t=l", a URL ending in /a becomes /a?d=m&t=l.
            webView.loadUrl(finalUrl);
        }
        else {
            // Without a network the page is not loaded at all; the WebView is hidden and the error
            // text slides in.
            webView.setVisibility(View.GONE);
            showMessageError(getString(R.string.error_network_connection));
        }
    }

    @Override
    public void onStart() {
        startTime = new Date();
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Any exception, for example a null startTime when onStart never ran, is caught so that
        // super.onDestroy still runs.
        try {
            endTime = new Date();
            long endTimeDate = endTime.getTime();
            long startTimeDate = startTime.getTime();
            // Elapsed milliseconds; for example, 3,725,000 ms is formatted below as "01:02:05",
            // and toSeconds gives 3600 + 120 + 5 = 3725.
            long datesDiff = endTimeDate - startTimeDate;
            timeFormat = new SimpleDateFormat("HH:mm:ss");
            // La diferencia es una duración, no una hora local.
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timeOnPage = timeFormat.format(new Date(datesDiff));
            if ((timeOnPage != null) && !timeOnPage.isEmpty()) {
                AnalyticsHelper.trackNewsTimeOnPage(toSeconds(timeOnPage));
            }
        }
        catch (Exception ex){

        }
        super.onDestroy();
    }

    /**
     * Expects the exact "HH:mm:ss" layout produced in onDestroy and adds its three parts as
     * seconds.
     */
    public int toSeconds(String input) {
        int seconds = 0;
        seconds += unitToSeconds(input, "H");
        seconds += unitToSeconds(input, "M");
        seconds += unitToSeconds(input, "S");
        return seconds;
    }

    /**
     * Reads fixed character positions: 0-1 for hours, 3-4 for minutes and 6 onward for seconds.
     * Any unit other than H, M or S adds 0, and non-digits at those positions throw
     * NumberFormatException.
     */
    public int unitToSeconds(String input, String unit) {
        switch (unit) {
            case "H":
                return Integer.valueOf(input.substring(0, 2)) * 60 * 60;
            case "M":
                return Integer.valueOf(input.substring(3, 5)) * 60;
            case "S":
                return Integer.valueOf(input.substring(6));
        }

        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        String screenName = this.getString(R.string.screen_newsDetail);
        AnalyticsHelper.trackScreenView(screenName, ((FandangoApp)getApplicationContext()).getTracker());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_news_webview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_share:
                // Shares the URL chosen in onCreate, without the d=m and view parameters, and not
                // any page reached by later navigation.
                shareUrl(url);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void showMessageError(String message) {
        // A null message hides the error text with the slide-up animation, but only when it is
        // visible; any other message replaces the text and slides it down into view.
        if (message == null) {
            if (errorText.getVisibility() == View.VISIBLE) {
                errorText.setVisibility(View.GONE);
                errorText.setAnimation(slideUpAnimation());
            }
        }
        else {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(message);
            errorText.setAnimation(slideDownAnimation());
        }
    }

    public TranslateAnimation slideDownAnimation() {
        // Fractions are relative to the view's own size: Y goes from -1, one full height above, to
        // 0, its laid-out place, over 750 ms.
        TranslateAnimation transAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        transAnim.setDuration(750);
        return transAnim;
    }

    public TranslateAnimation slideUpAnimation() {
        TranslateAnimation mAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f);

        mAnim.setDuration(750);
        return mAnim;
    }


    public void shareUrl(String newsUrl) {

        // Inicia intent para compartir en Facebook o demás redes sociales.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_intent_news_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, newsUrl);
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_intent_chooser)));

        AnalyticsHelper.trackNewsSocialAction("Share", newId != null ? newId : "", newsUrl, "Native");
    }

    class NewsWebViewClient extends WebViewClient {
        private NewsWebViewClient() {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            String webProtocol = ServiceLocator.provideRequestProvider(NewsWebViewActivity.this).getScheme();

            // Links in the provider's scheme go to the system as VIEW intents instead of loading
            // in the page.
            if (url.contains(webProtocol + "://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }
            else if (url.contains("?d=m" + viewParam) || url.contains("&d=m" + viewParam)) {
                view.loadUrl(url);
            }
            else {
                // Otherwise the parameters are appended with & when a query exists, else with ?;
                // with viewParam "&t=l", "/a?x=1" becomes "/a?x=1&d=m&t=l".
                view.loadUrl(url + (url.contains("?") ? "&" : "?") + "d=m" + viewParam);
            }

            // True in every branch, so the WebView never loads the original link by itself; the
            // loadUrl calls above do the loading.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            webView.onPause();
        }
        catch (Exception e) {}
    }
}
