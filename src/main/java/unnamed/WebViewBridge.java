/*
 * Holds the target WebView and the queue that MetricsCollector fills while no WebView is set.
 * dispatch builds a VRAnalytics.sendEvent call with the event name and JSON and posts it to the
 * handler for evaluation.
 */
package unnamed;

import android.os.Handler;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/** Sends analytics events to the JS side of a WebView. */
public final class WebViewBridge {

  WebView webView;
  List<PendingEvent> pending;
  private Handler handler;

  public WebViewBridge(Handler handler) {
    this.pending = new ArrayList<>();
    this.handler = handler;
  }

  final void dispatch(PendingEvent event) {
    final String command =
        "VRAnalytics" + ".sendEvent('" + event.getName() + "', " + event.toJson() + ");";

    handler.post(
            new Runnable() {
              @Override
              public final void run() {
                // webView is read when the runnable runs on the handler, not when it is posted.
                WebViewUtils.evaluate(webView, command);
              }
            });
  }
}
