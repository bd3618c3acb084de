/*
 * Declares getters for the API URL, scheme, per-Context headers, auth user and password, and app
 * key and secret.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public interface ApiConfig {
    String getApiUrl();
    String getScheme();
    HashMap<String, String> getHeaders(Context context);
    String getAuthUser();
    String getAuthPassword();
    String getAppKey();
    String getAppSecret();
}
