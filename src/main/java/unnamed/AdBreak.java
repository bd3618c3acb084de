package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an advertising server cue point for dynamic content
 * insertion such as client side VMAP
 */
@SuppressWarnings("unused")
public class AdBreak implements JsonSerializable {

    private String type;
    private String offset;
    private AdBreakInfo vmap;

    public AdBreak(String type, String offset, AdBreakInfo vmap) {
        this.type = type;
        this.offset = offset;
        this.vmap = vmap;
    }

    /**
     * Parse and process an array of AdBreaks
     * from a JsonArray representative
     *
     * @param adbreaks JsonArray with AdBreak Schema
     * @return List of AdBreaks from Json Array
     */
    public static List<AdBreak> listFromJsonArray(JSONArray adbreaks) {
        List<AdBreak> adBreaks = new ArrayList<>();
        if (adbreaks == null) {
            // A null array gives an empty list, never null.
            return adBreaks;
        }
        for (int i=0;i<adbreaks.length();i++) {
            try {
                // An entry that fails to parse is logged and skipped, and the rest are kept.
                adBreaks.add(fromJson(adbreaks.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adBreaks;
    }

    /**
     * Parse and process an array of AdBreaks
     * from a JSON string representative
     * with key "adbreaks"
     *
     * @param adbreaks String serialized JSONObject
     * @return List of AdBreaks from JSON string
     */
    public static List<AdBreak> listFromJsonString(String adbreaks) {
        JSONArray jsonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(adbreaks);
            // Malformed JSON or a missing "adbreaks" array ends up as an empty list.
            jsonArray = jsonObject.optJSONArray("adbreaks");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listFromJsonArray(jsonArray);
    }

    /**
     * Create a new AdBreak represented by the specified json message
     *
     * @param breakJson JSONObject representing the AdBreak to be created
     * @return AdBreak represented by the JSONObject passed by parameter
     */
    public static AdBreak fromJson(JSONObject breakJson) throws JSONException {
        // type and offset are optional and stay null when absent; toJson then leaves them out.
        String type = breakJson.optString("type", null);
        String offset = breakJson.optString("offset", null);
        // "vmap" is read as a string and parsed again, and an invalid one throws JSONException to
        // the caller; toJson writes it as a nested object.
        AdBreakInfo vmap = breakJson.has("vmap") ? AdBreakInfo.fromJsonString(breakJson.getString("vmap")) : null;

        return new AdBreak(type, offset, vmap);
    }

    /**
     * Parse and process an AdBreak from a JSON serialized string representative
     *
     * @param adbreak JSON string representative
     * @return AdBreak representing the Json String input
     */
    public static AdBreak fromJsonString(String adbreak) throws JSONException {
        return fromJson(new JSONObject(adbreak));
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("type", type);
            json.putOpt("offset", offset);
            if (vmap != null) {
                json.put("vmap", vmap.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
