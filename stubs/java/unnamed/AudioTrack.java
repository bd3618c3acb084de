// Stand-in for the JW Player SDK's audio track (not served on Maven Central), under the name the island files use.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioTrack implements JsonSerializable {
    private final JSONObject json = new JSONObject();

    public void setSelected(boolean selected) {
        put("autoselect", selected);
    }

    public void setLanguage(String language) {
        put("language", language);
    }

    public void setCodec(String codec) {
        put("codec", codec);
    }

    public void setId(String id) {
        put("id", id);
    }

    public void setEnabled(boolean enabled) {
        put("enabled", enabled);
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
