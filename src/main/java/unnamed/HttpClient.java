/*
 * Configures one HTTP call through setters for the URL, headers, JSON body, content type, timeout,
 * cache expiry and callback.
 */
package unnamed;

import java.util.HashMap;

import org.json.JSONObject;

public interface HttpClient {
    /**
     * Values in milliseconds: medium 60,000, long 300,000, extra long 600,000, short 30,000, min
     * 10,000; the default equals medium.
     */
    int TIMEOUT_MEDIUM_MS = 1000 * 60;
    int TIMEOUT_LONG_MS = 1000 * 60 * 5;
    int TIMEOUT_EXTRA_LONG_MS = 1000 * 60 * 10;
    int TIMEOUT_DEFAULT_MS = TIMEOUT_MEDIUM_MS;
    int TIMEOUT_SHORT_MS = 1000 * 30;
    int TIMEOUT_MIN_MS = 1000 * 10;

    String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    String CONTENT_TYPE_JSON = "application/json";

    void setCacheExpiry(int cacheExpiryMs);
    void setCallback(ResponseCallback callback);
    void setUrl(String url);
    void setHeaders(HashMap<String, String> headers);
    void setBody(JSONObject body);
    void setTimeout(int timeoutMs);
    void setContentType(String contentType);

    interface ResponseCallback<T> {
        void onSuccess(T response);
        void onError(ApiError error);
    }
}
