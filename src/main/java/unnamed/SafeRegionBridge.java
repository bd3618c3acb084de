/*
 * Receives safe-region results from page script and answers waiting player callbacks on the
 * handler's thread. The reported rectangle is converted from dp to pixels before the callback
 * receives it.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public final class SafeRegionBridge {
  private Handler handler;
  
  public Player player;
  
  @JavascriptInterface
  public final void onSafeRegion(String safeRegionJSON) {
      // Posting moves the parsing and the callback onto the handler's thread, so this class
      // touches the player's callback queue only there.
      this.handler.post(new Runnable() {
        @Override
        public final void run() {
          Player target = SafeRegionBridge.this.player;
          // When no callback is waiting, the result is dropped.
          if (!target.safeRegionCallbacks.isEmpty()) {
            try {
              JSONObject object = new JSONObject(safeRegionJSON);
              // Values arrive in dp and are converted to pixels
              int x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, object.getInt("x"),
                      target.context.getResources().getDisplayMetrics());
              // Each value is multiplied by the display density and truncated by the int cast. For
              // example, 11 dp at density 1.5 gives 16.5, which becomes 16 px.
              int y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, object.getInt("y"),
                      target.context.getResources().getDisplayMetrics());
              int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, object.getInt("width"),
                      target.context.getResources().getDisplayMetrics());
              int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, object.getInt("height"),
                      target.context.getResources().getDisplayMetrics());
              // poll runs only after all four values have parsed, so a malformed result leaves the
              // oldest callback queued for the next result. Each valid result serves one callback,
              // in queue order.
              target.safeRegionCallbacks.poll().onSafeRegion(x, y, width, height);
            } catch (JSONException e) {
              Log.e("SAFEREGION", "Could not parse output of getSafeRegion().");
            }
          }
        }
      });
    
  }
  
  public SafeRegionBridge(Handler handler) {
    this.handler = handler;
  }

}
