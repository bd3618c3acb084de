// Stand-in for the JW Player SDK's analytics configuration (not served on Maven Central), under the name the island files use.
package unnamed;

import org.json.JSONObject;

public class AnalyticsConfig {
    public JSONObject toJson() {
        return new JSONObject();
    }
}
