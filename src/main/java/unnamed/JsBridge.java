/*
 * Receives calls from page script through JavaScript-interface methods and forwards each one to
 * the public listener. The listener must be assigned before the page makes any call. Key
 * information is persisted through KeyStorage before the listener is told.
 */
package unnamed;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.util.Locale;

public final class JsBridge {
  private Context context;
  public PlayerListener listener;
  
  public interface PlayerListener {
    void onReady2();
    
    void onKeyInformation(KeyInformation keyInformation);
    
    void onWebplayerVersion(String version);
  }
  
  public JsBridge(Context context) {
    this.context = context;
  }
  
  @JavascriptInterface
  public final void onReady() {
    this.listener.onReady2();
  }
  
  @JavascriptInterface
  public final void storeKeyInformation(String keyType, String key, long timestamp) {
    // An incoming type of "ads", in any letter case, becomes LEGACY_ADS. Any other type is
    // uppercased and must match a KeyType constant, or valueOf throws IllegalArgumentException;
    // for example, "foo" is looked up as FOO.
    String keyTypeString = keyType.toUpperCase(Locale.US).equals("ADS") ? "LEGACY_ADS" : keyType;
    KeyType keyTypeObj = KeyType.valueOf(keyTypeString.toUpperCase(Locale.US));
    KeyRecord record = new KeyRecord(keyTypeObj, key, timestamp);
    KeyStorage.store(this.context, keyTypeObj, timestamp);
    this.listener.onKeyInformation(record);
  }
  
  @JavascriptInterface
  public final void storeWebplayerVersion(String version) {
    this.listener.onWebplayerVersion(version);
  }
}
