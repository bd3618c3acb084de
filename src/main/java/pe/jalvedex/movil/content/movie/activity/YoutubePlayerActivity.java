// Stand-in: the YouTube player API is not available to this build, so this screen shows the
// trailer in a WebView instead of the native player.
package pe.jalvedex.movil.content.movie.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.ActivityConfigurator;

/**
 * YouTube trailer. The "URL" extra is a video URL or a bare video id.
 */
public class YoutubePlayerActivity extends FandangoActivity {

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
            webView.loadUrl(url.startsWith("http") ? url : "https://www.youtube.com/embed/" + url);
        }
    }
}
