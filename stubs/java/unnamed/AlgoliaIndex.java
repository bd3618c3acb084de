// Stand-in for Algolia's Index (not served on Maven Central), under the obfuscated names the app calls it by: a = searchAsync.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlgoliaIndex {

    private final AlgoliaClient client;
    private final String indexName;

    AlgoliaIndex(AlgoliaClient client, String indexName) {
        this.client = client;
        this.indexName = indexName;
    }

    public void a(Query query, CompletionHandler handler) {
        try {
            JSONObject body = new JSONObject().put("params", query.build());
            client.post("/1/indexes/" + URLEncoder.encode(indexName, "UTF-8") + "/query", body, handler);
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
