// Stand-in for the JW Player SDK's media source (not served on Maven Central), under the name the island files use.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaSource {
    public static MediaSource fromJson(String json) throws JSONException {
        new JSONObject(json);
        return new MediaSource();
    }
}
