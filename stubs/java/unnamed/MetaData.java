// Stand-in for the JW Player SDK's MetaData event payload (not served on Maven Central); only what the island files call.
package unnamed;

import org.json.JSONObject;

public class MetaData {
    public static MetaData fromJson(JSONObject json) {
        return new MetaData();
    }
}
