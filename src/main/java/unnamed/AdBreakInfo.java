package unnamed;

import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the AdBreak identifier and time offset
 * for dynamic ad surfacing on the instantiating AdBreak
 */
@SuppressWarnings("unused")
public class AdBreakInfo implements JsonSerializable {

    private String identifier;
    /**
     * Integer rather than int, so that a missing item stays null instead of reading as 0.
     */
    private Integer itemIndex;
    private String breakId;
    private String timeOffset;

    /**
     * Values are stored as given, and any getter may return null.
     */
    public AdBreakInfo(String identifier, Integer itemIndex, String breakId, String timeOffset) {
        this.identifier = identifier;
        this.itemIndex = itemIndex;
        this.breakId = breakId;
        this.timeOffset = timeOffset;
    }

    /**
     * Gets the identifier associated with this AdBreakInfo
     *
     * @return Id associated with this AdBreakInfo
     */
    public @Nullable String getIdentifier() {
        return identifier;
    }

    /**
     * Gets the item index associated with this AdBreakInfo
     *
     * @return Ad item index associated with this AdBreakInfo
     */
    public @Nullable Integer getItemIndex() {
        return itemIndex;
    }

    /**
     * Gets the break id associated with this AdBreakInfo
     *
     * @return AdBreak id of this AdBreakInfo
     */
    public @Nullable String getBreakId() {
        return breakId;
    }

    /**
     * Gets the time offset associated with this AdBreak
     *
     * @return Time Offset associated with this AdBreak
     */
    public @Nullable String getTimeOffset() {
        return timeOffset;
    }

    /**
     * Create a new AdBreakInfo represented by the specified json message
     *
     * @param vmapJson JSONObject representing the AdBreakInfo to be created
     * @return AdBreakInfo represented by the JSONObject passed by parameter
     */
    public static AdBreakInfo fromJson(JSONObject vmapJson) throws JSONException {
        // id and item are optional; breakid and timeoffset are required and throw JSONException
        // when missing.
        String identifier = vmapJson.optString("id", null);
        // An item that is neither a number nor a numeric string throws JSONException.
        Integer itemIndex = vmapJson.has("item") ? Integer.valueOf(vmapJson.getInt("item")) : null;
        String breakId = vmapJson.getString("breakid");
        String timeOffset = vmapJson.getString("timeoffset");

        return new AdBreakInfo(identifier, itemIndex, breakId, timeOffset);
    }

    /**
     * Create a new AdBreakInfo represented by the specified json message
     *
     * @param json JSON string representing the AdBreakInfo to be created
     * @return AdBreakInfo represented by the string passed by the parameter
     */
    public static AdBreakInfo fromJsonString(String json) throws JSONException {
        // Malformed JSON throws JSONException to the caller.
        return fromJson(new JSONObject(json));
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt omits null fields, so optional values absent on input stay absent on output.
            json.putOpt("id", identifier);
            json.putOpt("item", itemIndex);
            json.putOpt("breakid", breakId);
            json.putOpt("timeoffset", timeOffset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
