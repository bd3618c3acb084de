// Stand-in for Algolia's Client (algoliasearch-android, not served on Maven Central), under the obfuscated names the app calls it by: a = multipleQueriesAsync, b = getIndex. Sends the queries over HTTPS.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.algolia.search.saas.AlgoliaException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public class AlgoliaClient {

    private final String appId;
    private final String apiKey;
    private final String baseUrl;

    public AlgoliaClient(String appId, String apiKey) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.baseUrl = "https://" + appId.toLowerCase(Locale.ROOT) + "-dsn.algolia.net";
    }

    public void a(List<IndexQuery> queries, String strategy, CompletionHandler handler) {
        try {
            JSONArray requests = new JSONArray();
            for (IndexQuery q : queries) {
                requests.put(new JSONObject()
                        .put("indexName", q.getIndexName())
                        .put("params", q.getQuery().build()));
            }
            JSONObject body = new JSONObject().put("requests", requests);
            if (strategy != null) {
                body.put("strategy", strategy);
            }
            post("/1/indexes/*/queries", body, handler);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public AlgoliaIndex b(String indexName) {
        return new AlgoliaIndex(this, indexName);
    }

    // POSTs body to path on a background thread and hands the answer to handler on the main thread.
    void post(final String path, final JSONObject body, final CompletionHandler handler) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject content = null;
                AlgoliaException error = null;
                try {
                    content = send(path, body);
                } catch (AlgoliaException e) {
                    error = e;
                }
                final JSONObject c = content;
                final AlgoliaException err = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.a(c, err);
                    }
                });
            }
        }, "algolia-request").start();
    }

    /**
     * Makes a single attempt against the one -dsn host built in the constructor; Algolia's client
     * retries a request on its fallback hosts when a host fails or times out.
     */
    private JSONObject send(String path, JSONObject body) throws AlgoliaException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("X-Algolia-Application-Id", appId);
            conn.setRequestProperty("X-Algolia-API-Key", apiKey);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            byte[] payload = body.toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(payload);
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String text = in == null ? "" : read(in);
            if (status / 100 != 2) {
                String message = "HTTP " + status;
                try {
                    message = new JSONObject(text).optString("message", message);
                } catch (JSONException ignored) {
                }
                throw new AlgoliaException(message, null);
            }
            return new JSONObject(text);
        } catch (AlgoliaException e) {
            throw e;
        } catch (Exception e) {
            throw new AlgoliaException(String.valueOf(e.getMessage()), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = stream.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
