/*
 * Turns player orientation, idle state and connection type changes into single-key JSON objects.
 * Each one goes to the dispatcher as a JavaScript trigger call. Out-of-range orientation and
 * connection values throw before anything is sent, and a JSONException is only printed.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsPlayerStateListener extends PlayerStateListener {

  /**
   * Set from outside; while it is null, send drops every event without error.
   */
  public EventDispatcher dispatcher;

  @Override
  public final void onOrientationChanged(int orientation) {
    // Only orientations 0 and 1 pass; any other value throws IllegalArgumentException.
    if (orientation < 0
            || orientation > 1) {
      throw new IllegalArgumentException("Invalid Orientation supplied: " + orientation);
    }
    final JSONObject json = new JSONObject();
    try {
      json.put("o", orientation);
      send(json);
    } catch (final JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onStateChanged(boolean isIdle) {
    final JSONObject json = new JSONObject();
    try {
      // Idle is sent as 1 and not idle as 0.
      json.put("cs", isIdle ? 1 : 0);
      send(json);
    } catch (final JSONException e) {
      e.printStackTrace();
    }
  }

  public final void onConnectionTypeChanged(int type) {
      // Only connection types 0 to 3 are accepted.
      if (type < 0
              || type > 3) {
          throw new IllegalArgumentException("Invalid Connection Type supplied: " + type);
      }
      final JSONObject json = new JSONObject();
      try {
          json.put("cx", type);
          send(json);
      } catch (final JSONException e) {
          e.printStackTrace();
      }
  }

    private void send(JSONObject json) {
        if (dispatcher != null) {
            // For example, onStateChanged(true) dispatches
            // "playerInstance.trigger('mobile-sdk-lt', {"cs":1});".
            dispatcher.dispatch("playerInstance.trigger('mobile-sdk-lt', " + json.toString() + ");");
        }
  }
}
