// Stand-in for JW Player SDK WebView helpers (not served on Maven Central), under the name the island files use; runs no script.
package unnamed;

import android.webkit.WebView;

public final class WebViewUtils {
    public static void evaluate(WebView webView, String javascript) {
    }
}
