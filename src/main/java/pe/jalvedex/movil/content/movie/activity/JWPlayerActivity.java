// Stand-in: the JW Player SDK is not available to this build, so this screen does not play the
// trailer with its player or its ad break. It shows the trailer URL it is given in a WebView.
package pe.jalvedex.movil.content.movie.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.ActivityConfigurator;

/**
 * Trailer player. Extras: "URL" (the video), and "android_jw_player_ad_url" /
 * "android_jw_player_ad_type" for the player's ad break, which the stand-in has no player for.
 */
public class JWPlayerActivity extends FandangoActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String url = getIntent().getStringExtra("URL");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
