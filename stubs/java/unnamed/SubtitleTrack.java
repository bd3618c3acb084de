// Stand-in for the JW Player SDK's subtitle track (not served on Maven Central), under the name the island files use.
package unnamed;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SubtitleTrack implements JsonSerializable {
    private final JSONObject json = new JSONObject();

    public void setSelected(boolean selected) {
        put("default", selected);
    }

    public void setKind(TrackType kind) {
        put("kind", kind == null ? null : kind.name().toLowerCase(Locale.US));
    }

    public void setId(String id) {
        put("id", id);
    }

    private void put(String key, Object value) {
        try {
            json.putOpt(key, value);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
