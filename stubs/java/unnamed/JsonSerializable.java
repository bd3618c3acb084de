// Stand-in for the JW Player SDK's JSON-serializable interface (not served on Maven Central), under the name the island files use.
package unnamed;

import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject toJson();
}
