/*
 * Turns a URI string into an Android intent and starts it from the stored context. A URI that
 * cannot be parsed is only logged and printed, and nothing is launched.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.URISyntaxException;

public final class IntentLauncher implements UrlHandler {
  private Context context;
  
  public IntentLauncher(Context context) {
    this.context = context;
  }
  
  @Override
  public final void openUri(String uri) {
    try {
        Intent intent = Intent.parseUri(uri, 0);
        // Only browsable targets, and no explicit component or selector from the URI
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        // The intent is started without a chooser. It goes to whatever activity the system
        // resolves for the browsable intent.
        context.startActivity(intent);
    } catch (URISyntaxException e) {
        Log.e("JWPlayerSDK", "Invalid URI: " + e.getMessage());
        e.printStackTrace();
    }
  }
}
