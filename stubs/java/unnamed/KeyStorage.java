// Stand-in for the JW Player SDK's licence-key store (not served on Maven Central), under the name the island files use; stores nothing.
package unnamed;

import android.content.Context;

public final class KeyStorage {
    public static void store(Context context, KeyType type, long timestamp) {
    }
}
