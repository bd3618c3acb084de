/*
 * Turns player, ad, source and setup callbacks into timings and error reports on one
 * MetricsCollector. onStartPlayback starts the raw first-frame timer and drops any earlier ad
 * metric. onAdStart and onAdEnd time ads only until onFirstFrame, which stops the raw timer,
 * subtracts the ad time and sends the difference as "ss" once per start. onPause and onResume
 * shift the offset of each stored metric by the paused time. Failures are mapped to numeric codes
 * and sent under "spe" or "sse", and the "se" setup timer may also get a user-trigger tag.
 */
package unnamed;

import android.os.SystemClock;
import android.webkit.WebView;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.longtailvideo.jwplayer.JWPlayerView;

import java.io.IOException;
import java.util.Map;

public final class PlaybackMetricsListener
        implements
        AdStartNotifier.AdStartListener,
        AdEventNotifier.AdEventListener,
        PlaybackNotifier.PlaybackListener,
        SourceNotifier.SourceListener,
        RendererListener,
        PlayerEvents.AnalyticsListener,
        PlayerEvents.PlayerEventListener,
        JWPlayerView.a {

  public MetricsCollector metrics;
  /**
   * True once "ss" has been sent for the current start. It also stops ad timing, and only
   * onStartPlayback resets it.
   */
  private boolean ttffRecorded;
  /**
   * Elapsed-realtime of the last onPause. It is zero until the first pause, so onResume does
   * nothing before then.
   */
  private long pausedAt;

  public PlaybackMetricsListener(MetricsCollector metrics) {
    this.metrics = metrics;
  }

  @Override public final void onStartPlayback() {
    ttffRecorded = false;
    metrics.start("raw-ttff");
    // Drops ad time left over from an earlier start so it is not subtracted from this one.
    metrics.metrics.remove("ima-ttff-exclusion");
  }

  @Override public final void onFirstFrame() {
    if (!ttffRecorded) {
      metrics.stop("raw-ttff");
      Metric firstFrame = metrics.getMetric("raw-ttff");
      Metric adsTTFF = metrics.getMetric("ima-ttff-exclusion");
      long ttff = firstFrame != null ? firstFrame.value : 0;
      // A missing metric counts as zero. For example, raw-ttff value 3000 with ad value 1800 and
      // offset 200 sends ss = 3000 - 2000 = 1000.
      long adExclusionTime = adsTTFF != null ? adsTTFF.value + adsTTFF.offset : 0;
      Metric ssTTFF = new Metric("ss");
      ssTTFF.record(ttff - adExclusionTime);
      metrics.send(ssTTFF);
      ttffRecorded = true;
    }
  }

  @Override public final void onError(Exception exception) {
    // Stays -1 when the cause matches none of the types below.
    int playerError = -1;
    Throwable cause = exception;
    if (exception instanceof ExoPlaybackException) {
      // ExoPlaybackException wraps the underlying failure, so its cause is classified instead. A
      // null cause matches no branch and leaves -1.
      cause = exception.getCause();
    }
    String message = exception.getMessage();

    // Walk down the cause chain until a non-null error message is found.
    Throwable e = exception;
    while (message == null && e.getCause() != null) {
      e = e.getCause();
      message = e.getMessage();
    }

    // The specific IOException subtypes are tested before IOException itself, which would
    // otherwise claim them as 106.
    if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
      playerError = 100;
    } else if (cause instanceof ParserException) {
      playerError = 105;
    } else if (cause instanceof IOException) {
      playerError = 106;
    } else if (cause instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
      playerError = 107;
    } else if (cause instanceof IllegalArgumentException) {
      playerError = 108;
    }
    metrics.sendError("spe", playerError, message);
  }


  /**
   * Notify MetricsCollector that setup has started.
   */
  @Override public final void onSetupStart() {
    metrics.start("se");
  }

  @Override public final void onPause() {
    pausedAt = SystemClock.elapsedRealtime();
  }

  @Override public final void onResume() {
    if (pausedAt > 0) {
      // Shift every active metric by the time spent paused.
      long elapsed = SystemClock.elapsedRealtime() - pausedAt;
      Metric metric;
      for (Map.Entry<String, Metric> entry : metrics.metrics.entrySet()) {
        metric = entry.getValue();
        // The loop does not check a metric's state. For example, pausing at 4000 ms and resuming
        // at 6500 ms adds 2500 to each offset.
        metric.offset += elapsed;
      }
    }
  }

  @Override public final void onAdStart() {
    // Ads count toward the exclusion only before the first frame of the current start.
    if (!ttffRecorded) {
      metrics.start("ima-ttff-exclusion");
    }
  }

  @Override public final void onAdEnd() {
    if (!ttffRecorded) {
      metrics.stop("ima-ttff-exclusion");
    }
  }

  @Override public final void a(WebView webView) {
    // The WebView is stored before the flush. Dispatch and clear then run under the bridge's lock,
    // so the queue is emptied in one step.
    WebViewBridge reporter = metrics.bridge;
    reporter.webView = webView;
    // Send the reports queued before the WebView was available.
    synchronized (reporter) {
      for (PendingEvent report : reporter.pending) {
        reporter.dispatch(report);
      }
      reporter.pending.clear();
    }
  }

  /**
   * Notify MetricsCollector that setup has ended.
   */
  @Override public final void onSetupEnd() {
    metrics.stop("se");
  }

  @Override public final void onUserTrigger(byte trigger) {
    // A trigger is recorded only when a setup metric exists; otherwise it is dropped.
    Metric se = metrics.getMetric("se");
    if (se == null) {
      return;
    }

    String message = null;
    // Trigger bytes do not map to tags in order: 2 gives "1" and 4 gives "2". A value of 1, or any
    // value not listed, adds no tag.
    switch (trigger) {
      case 0:
        message = "0";
        break;
      case 2:
        message = "1";
        break;
      case 3:
        message = "3";
        break;
      case 4:
        message = "2";
        break;
      case 5:
        message = "4";
        break;
    }
    if (message != null) {
      se.put("ut", message);
    }
  }

  @Override public final void onPlayerError(PlayerError error) {
    int errorCode = -1;
    // Player error codes 1 to 5 map to 100 to 104, and any other code is sent as -1. The message
    // is always empty.
    switch (error.code) {
      case 1: {
        errorCode = 100;
        break;
      }
      case 2: {
        errorCode = 101;
        break;
      }
      case 3: {
        errorCode = 102;
        break;
      }
      case 4: {
        errorCode = 103;
        break;
      }
      case 5: {
        errorCode = 104;
        break;
      }
    }
    metrics.sendError("sse", errorCode, "");
  }

  @Override public final void onSourceError(String errorMessage) {
    // Source failures always use code 300 and pass their message through.
    metrics.sendError("sse", 300, errorMessage);
  }

  @Override public final void onIdChanged(int index, PlaylistItem item) {
    // update media id
    this.metrics.id = item.getMediaId();
  }
}
