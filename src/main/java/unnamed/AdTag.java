package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable data of an advertising partner and the URLs the player should
 * use to request ads from that partner
 */
@SuppressWarnings("unused")
public class AdTag implements JsonSerializable {

    /**
     * The varargs are copied into a new list, so later changes to the caller's array do not reach
     * this tag.
     */
    public AdTag(AdClient source, String...tagUrls) {
        this.source = source;

        List<String> tagUrlList = new ArrayList<>();
        Collections.addAll(tagUrlList, tagUrls);
        this.tags = tagUrlList;
    }

    /**
     * Leaves source and tags null until the setters are called.
     */
    public AdTag() {
    }

    /**
     * Copy Constructor
     */
    public AdTag(AdTag original) {
        // Needs original.tags to be non-null; the new list holds the same String references.
        this.source = original.source;
        List<String> originalTags = original.tags;
        List<String> tagCopies = new ArrayList<>(originalTags.size());
        for (String tag : originalTags) {
            tagCopies.add(tag);
        }
        this.tags = tagCopies;
    }

    private AdClient source;
    private List<String> tags;

    /**
     * Gets the currently loaded Ads Provider, either VAST or IMA
     *
     * @return AdClient associated with this Ad Provider
     */
    public AdClient getSource() {
        return source;
    }

    /**
     * Gets the list of URLs associated with this AdTag
     *
     * @return List of tag URLs
     */
    public List<String> getTags() {
        // Returns the live list, so changes made by the caller alter this tag.
        return tags;
    }

    /**
     * Sets the AdClient for this Ad Provider
     *
     * @param source AdClient to set
     */
    public void setSource(AdClient source) {
        this.source = source;
    }

    /**
     * Sets the tag URL for this adTag
     *
     * @param tagUrls URLs to associate with this tag
     */
    public void setTags(String...tagUrls) {
        List<String> tagUrlList = new ArrayList<>();
        Collections.addAll(tagUrlList, tagUrls);
        this.tags = tagUrlList;
    }

    /**
     * Create a new AdTag represented by the specified json message
     *
     * @param tag JSONObject representing the AdTag to be created
     * @return AdTag represented by the JSONObject passed by parameter
     */
    public static AdTag fromJson(JSONObject tag) {
        try {
            String sourceStr = tag.getString("source").toUpperCase(Locale.US);
            // The source is matched case-insensitively, and "googima" is accepted as an alias of
            // IMA.
            if (sourceStr.equals("GOOGIMA")) {
                sourceStr = "IMA";
            }
            // An unknown source throws IllegalArgumentException, caught below, so the method
            // returns null.
            AdClient source = AdClient.valueOf(sourceStr);

            // "tag" may be an array of URLs or a single string; a missing tag also returns null.
            JSONArray tagArray = tag.optJSONArray("tag");
            if (tagArray != null) {
                List<String> tagUrls = new ArrayList<>();
                for (int i=0; i<tagArray.length(); i++) {
                    tagUrls.add(tagArray.getString(i));
                }
                String[] tagUrlArray = tagUrls.toArray(new String[tagUrls.size()]);
                return new AdTag(source, tagUrlArray);
            } else {
                String tagStr = tag.getString("tag");
                return new AdTag(source, tagStr);
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Create a new AdTag with the specified Json Serialized string
     *
     * @param json Json Serialized AdTag
     * @return New AdTag created from parsing the json string
     * @throws JSONException If json string is not a valid AdTag representative
     */
    public static AdTag fromJsonString(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return fromJson(jsonObject);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            // Source is written in lower case, which fromJson upper-cases back.
            json.put("source", source != null ? source.toString().toLowerCase(Locale.US) : null);
            // Zero or several URLs are written as an array and exactly one as a plain string, the
            // two forms fromJson reads.
            if (tags.size() != 1) {
                JSONArray tagArray = new JSONArray();
                for (String tag : tags) {
                    tagArray.put(tag);
                }
                json.put("tag", tagArray);
            } else {
                json.put("tag", tags.get(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
