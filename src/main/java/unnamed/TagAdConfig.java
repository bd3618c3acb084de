package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its tag is stored in JSON under "schedule", the key AdConfig.fromJson reads as a tag when it
 * holds a string.
 */
public class TagAdConfig extends AdConfig {

    private String tag;

    public TagAdConfig(AdClient client, String tag) {
        super(client);
        this.tag = tag;
    }

    public TagAdConfig(TagAdConfig tagConfig) {
        super(tagConfig);
        this.tag = tagConfig.tag;
    }

    /**
     * Gets the ad tag with which the TagAdConfig
     * will schedule ad surfacing
     *
     * @return Ad tag used for this TagAdConfig
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets the ad tag with which the TagAdConfig
     * will schedule ad surfacing
     *
     * @param tag Ad tag to use for this TagAdConfig
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public AdConfig copy() {
        return new TagAdConfig(this);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        if (json != null) {
            try {
                // putOpt leaves the key out when the tag is null.
                json.putOpt("schedule", tag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
