// Stand-in for JW Player SDK helpers (not served on Maven Central) that the island files name TimeParser; only what they call.
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TimeParser {
    public static long parse(String value) {
        return (long) Double.parseDouble(value);
    }

    public static ResourceType parseResourceType(JSONObject json) {
        return ResourceType.STATIC;
    }

    public static JSONArray toJsonArray(List<? extends JsonSerializable> items) {
        if (items == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (JsonSerializable item : items) {
            array.put(item.toJson());
        }
        return array;
    }
}
