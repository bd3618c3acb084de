/*
 * Builds an HttpClient for a given Android Context.
 */
package unnamed;

import android.content.Context;

public interface ApiClientFactory {
    HttpClient createClient(Context context);
}
