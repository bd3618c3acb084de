/*
 * Creates, times and sends metric and error events through a WebViewBridge. An event is sent at
 * once when the bridge has a WebView and queued otherwise. sentFlags holds the send-once state:
 * names in MetricKeys.ttffMetricNames start as sent and are skipped by send(Metric), while "se"
 * and "sc" are marked after their first send. A stop call needs an earlier start for that name,
 * and does nothing otherwise.
 */
package unnamed;

import android.os.SystemClock;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class MetricsCollector implements MetricsListener {

  /**
   * When non-empty, it is added as the "id" parameter of every event sent.
   */
  String id;
  WebViewBridge bridge;
  Map<String, Metric> metrics;
  private Map<String, Boolean> sentFlags;

  public MetricsCollector(WebViewBridge bridge) {
    this.bridge = bridge;
    sentFlags = new HashMap<>();
    metrics = new HashMap<>();

    // Events listed here are treated as already sent.
    for (String key : MetricKeys.ttffMetricNames) {
      sentFlags.put(key, true);
    }
  }

  /**
   * Starting a name again replaces the earlier metric and restarts its clock.
   */
  public final void start(String name) {
    Metric metric = new Metric(name);
    metrics.put(name, metric);
  }

  public final void stop(String name) {
    long currentTime = SystemClock.elapsedRealtime();
    Metric metric = metrics.get(name);
    if (metric != null) {
      metric.finish(currentTime);
      send(metric);
    }
  }

  public final void send(Metric metric) {
    String name = metric.getName();

    if (sentFlags.get(name) == null || !sentFlags.get(name)) {
      send((PendingEvent) metric);
      // update state
      switch (name) {
        case "se":
          sentFlags.put(name, true);
          break;
      }
    }
  }

  public final Metric getMetric(String name) {
    return metrics.get(name);
  }

  final void sendError(String cat, int code, @Nullable String msg) {
    PendingEvent errorEvent = new PendingEvent(cat);
    // A null or empty message leaves out "sem". Otherwise the 22-character prefix is removed and
    // the rest is cut to 64 characters, so the prefix followed by 70 characters keeps the first
    // 64. "sec" is always set.
    if (msg != null && msg.length() > 0) {
      if (msg.startsWith("Error loading player: ")) {
        msg = msg.substring(22);
      }
      if (msg.length() > 64) {
        msg = msg.substring(0, 64);
      }
      errorEvent.put("sem", msg);
    }
    errorEvent.put("sec", code);
    send(errorEvent);
  }

  // override methods
  @Override
  public final void onSessionCreated() {
      if (sentFlags.get("sc") == null || !sentFlags.get("sc")) {
      PendingEvent sessionCreatedMetric = new PendingEvent("sc");
      sessionCreatedMetric.put("cd", "0");
      send(sessionCreatedMetric);

      // updating sent flag
      sentFlags.put("sc", true);
    }
  }

  private void send(PendingEvent event) {
    if (id != null && !id.isEmpty()) {
      event.put("id", id);
    }
    // Locking on the bridge makes the webView check and the dispatch or queueing one step for any
    // other code that locks the same bridge.
    synchronized (bridge) {
      if (bridge.webView != null) {
        bridge.dispatch(event);
      } else {
        bridge.pending.add(event);
      }
    }
  }
}
