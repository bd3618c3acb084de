/*
 * Implements every HttpClient setter with an empty body. All configuration is discarded, and
 * nothing is stored, sent or called back by this class.
 */
package unnamed;

import java.util.HashMap;

import org.json.JSONObject;

public class NoOpHttpClient implements HttpClient {
    @Override
    public void setCacheExpiry(int cacheExpiryMs) {
  }

    @Override
    public void setCallback(ResponseCallback callback) {
  }

    @Override
    public void setUrl(String url) {
  }

    @Override
    public void setHeaders(HashMap<String, String> headers) {
  }

    @Override
    public void setBody(JSONObject body) {
  }

    @Override
    public void setTimeout(int timeoutMs) {
  }

    @Override
    public void setContentType(String contentType) {
  }
}
