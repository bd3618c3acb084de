/*
 * Holds one companion ad read from JSON: its click URL, height and width, resource URL and kind,
 * and creative-view URLs; fromJson builds it and the getters return the stored fields as they are.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused","WeakerAccess"})
public class CompanionAd {

    private String clickUrl;
    private int height;
    private int width;
    private String resourceUrl;
    private ResourceType resourceType;
    private List<String> creativeViewUrls;

    public CompanionAd(String clickUrl, int height, int width, String resourceUrl, ResourceType type, List<String> creativeViewUrls) {
        this.clickUrl = clickUrl;
        this.height = height;
        this.width = width;
        this.resourceUrl = resourceUrl;
        this.resourceType = type;
        this.creativeViewUrls = creativeViewUrls;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public List<String> getCreativeViewUrls() {
        return creativeViewUrls;
    }

    // Reads click, resource, height and width with the throwing getters, so a missing key or a
    // non-integer size makes the whole method return null rather than a partial ad; the resource
    // type is read from the same whole object.
    public static CompanionAd fromJson(JSONObject adJson) {
        try {
            String clickUrl = adJson.getString("click");
            String url = adJson.getString("resource");
            ResourceType resourceType = TimeParser.parseResourceType(adJson);
            int height = adJson.getInt("height");
            int width = adJson.getInt("width");
            List<String> creativeViews;
            // When the key is present, every entry must be a string or the ad is null; without it
            // the list is the shared immutable empty list, so callers must not add to it.
            if (adJson.has("creativeview")) {
                creativeViews = new ArrayList<>();
                JSONArray viewsArray = adJson.getJSONArray("creativeview");
                for (int i=0; i<viewsArray.length(); i++) {
                    creativeViews.add(viewsArray.getString(i));
                }
            } else {
                creativeViews = Collections.emptyList();
            }
            return new CompanionAd(clickUrl, height, width, url, resourceType, creativeViews);
        } catch (JSONException e) {
            return null;
        }
    }
}
