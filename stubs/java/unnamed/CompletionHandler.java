// Stand-in for Algolia's CompletionHandler (not served on Maven Central), under the obfuscated names the app calls it by.
package unnamed;

import com.algolia.search.saas.AlgoliaException;

import org.json.JSONObject;

public interface CompletionHandler {

    void a(JSONObject content, AlgoliaException error);
}
