// Stand-in for the JW Player SDK's PlaylistItem (not served on Maven Central); only what the island files call.
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaylistItem implements JsonSerializable {
    private String mediaId;

    /**
     * Only the mediaid key is read in this stub, while JW Player's PlaylistItem also parses fields
     * such as title, file, sources and tracks.
     */
    public static PlaylistItem fromJson(JSONObject json) {
        PlaylistItem item = new PlaylistItem();
        item.mediaId = json.optString("mediaid", null);
        return item;
    }

    public static List<PlaylistItem> listFromJson(JSONArray json) {
        List<PlaylistItem> items = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject item = json.optJSONObject(i);
            if (item != null) {
                items.add(fromJson(item));
            }
        }
        return items;
    }

    public static List<PlaylistItem> listFromJson(String json) {
        try {
            return listFromJson(new JSONArray(json));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static List<PlaylistItem> copyList(List<PlaylistItem> items) {
        return items == null ? null : new ArrayList<>(items);
    }

    public String getMediaId() {
        return mediaId;
    }

    public List<Object> getAdSchedule() {
        return null;
    }

    public List<Object> getSources() {
        return new ArrayList<>();
    }

    public List<Object> getTracks() {
        return null;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("mediaid", mediaId);
        } catch (Exception ignored) {
        }
        return json;
    }
}
