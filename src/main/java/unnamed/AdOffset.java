package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data Structure to define a potential AdBreak and its associated AdTag
 */
@SuppressWarnings("unused")
public class AdOffset implements JsonSerializable {

    private static final AdLinearity DEFAULT_TYPE = AdLinearity.LINEAR;

    private String offset;
    private AdTag ad;
    private @NonNull AdLinearity type;

    public AdOffset() {
        this(null, null, AdLinearity.LINEAR);
    }

    public AdOffset(String offset, AdTag ad) {
        this(offset, ad, AdLinearity.LINEAR);
    }

    public AdOffset(String offset, AdTag ad, @NonNull AdLinearity type) {
        this.offset = offset;
        this.ad = ad;
        this.type = type;
    }

    public AdOffset(AdOffset original) {
        // Deep copy through the AdTag copy constructor; a null ad stays null.
        this(original.offset, original.ad != null ? new AdTag(original.ad) : null, original.type);
    }

    /**
     * Gets the time offset associated with this cue point
     * @return String time offset for ad cue point
     */
    public @Nullable String getOffset() {
        return this.offset;
    }

    /**
     * Gets the tag associated with this cue point
     * @return AdTag associated with this ad cue point
     */
    public @Nullable AdTag getAd() {
        return ad;
    }

    /**
     * Gets the linearity associated with this cue point:
     * either LINEAR or NONLINEAR
     * @return Type associated with this ad cue point
     * @see AdLinearity
     */
    public @NonNull AdLinearity getType() {
        return type != null ? type : DEFAULT_TYPE;
    }

    /**
     * Sets the time offset associated with this cue point
     * @param offset String time offset for ad cue point
     */
    public void setOffset(String offset) {
        this.offset = offset;
    }

    /**
     * Sets the tag associated with this cue point
     * @param ad AdTag for ad cue point
     */
    public void setAd(AdTag ad) {
        this.ad = ad;
    }

    /**
     * Sets the type associated with this cue point
     * @param type AdLinearity associated with this cue point
     */
    public void setType(AdLinearity type) {
        this.type = type;
    }

    /**
     * Create a new AdOffset represented by the specified json message
     *
     * @param offset JSONObject representing the AdOffset to be created
     * @return AdOffset represented by the JSONObject passed by parameter
     */
    public static AdOffset fromJson(JSONObject offset) throws JSONException {
        AdLinearity type = DEFAULT_TYPE;
        AdTag ad;

        // "offset" is required; a missing key throws JSONException to the caller.
        String time = offset.getString("offset");
        String typeStr = offset.optString("type", null);
        if (typeStr != null) {
            // Type is case-insensitive; an unknown name throws IllegalArgumentException, which is
            // not caught here.
            type = AdLinearity.valueOf(typeStr.toUpperCase(Locale.US));
        }
        // The ad may be nested under "ad", or its source and tag keys may sit on this object
        // itself.
        if (offset.has("ad")) {
            // AdTag.fromJson returns null on bad input, so the offset can end up with a null ad.
            ad = AdTag.fromJson(offset.getJSONObject("ad"));
        } else {
            ad = AdTag.fromJson(offset);
        }

        return new AdOffset(time, ad, type);
    }

    /**
     * Create a new AdOffset represented by the specified json message
     *
     * @param json JSON string representing the AdOffset to be created
     * @return AdOffset represented by the string passed by parameter
     */
    public static AdOffset fromJsonString(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return fromJson(jsonObject);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("offset", offset);
            // Writes the nested "ad" form, one of the two shapes fromJson reads; a null ad is omitted.
            json.put("ad", ad != null ? ad.toJson() : null);
            json.put("type", type.toString().toLowerCase(Locale.US));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Deep copies a list of AdOffsets
     * @param originalList List to copy
     * @return Newly created list with copied AdOffsets
     */
    public static List<AdOffset> copyAll(List<AdOffset> originalList) {
        // A null list copies to null; otherwise order is kept and every offset and its tag are
        // copied.
        if (originalList == null) {
            return null;
        }
        List<AdOffset> copyList = new ArrayList<>();
        for (AdOffset originalAdOffset : originalList) {
            copyList.add(new AdOffset(originalAdOffset));
        }
        return copyList;
    }
}
