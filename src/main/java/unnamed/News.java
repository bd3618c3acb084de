/*
 * Holds the news payload: the display order of story keys, a JSON object that maps those keys to
 * story objects, and URL templates for stories. parseStories walks the order list and turns each
 * keyed JSON story into a NewsStory through Gson. getItemsWithAds then interleaves the parsed
 * stories with AdConfig2 slots for the list adapter. Both the order list and the JSON object must
 * be set before parseStories runs, and getItemsWithAds returns an empty list until stories exist.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class News {

    @Expose
    private String deepLinkNewsStoryUrl;

    @Expose
    private String baseNewsStoryUrl;

    @Expose
    private List<String> order;

    private List<NewsStory> newsList;

    private JSONObject news;


    public void parseStories() {
        // This Gson instance fills only NewsStory fields marked Expose and ignores any other keys
        // in the story JSON.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        final int size = order.size();
        newsList = new ArrayList<>();
        String keyOrder = "";
        // Stories are appended in the order list's sequence, not in the JSON object's key order.
        for (int i = 0; i < size; i++) {
            keyOrder = order.get(i);
            try {
                JSONObject story = news.getJSONObject(keyOrder);
                NewsStory newsStory = gson.fromJson(story.toString(), NewsStory.class);
                newsList.add(newsStory);
            } catch (JSONException e) {
                // The first key that is missing from the JSON, or does not hold an object, stops
                // parsing; stories parsed before it are kept and later ones are dropped.
                break;
            }
        }
    }

    public List<NewsStory> getNewsList() {
        return newsList;
    }

    // Inserts an ad slot before every third story, up to the ad limit.
    public List<Object> getItemsWithAds(){
            List<Object> newsWithAds = new ArrayList<>();
            if (getNewsList() == null) {
                return newsWithAds;
            }
            final int newsCount = getNewsList().size();
            boolean shouldShow = false;
            int adsShown = 0;
            int limitAds = 10;
            int newsItemPerCycle = 3;
            int newsPosInWithAds = 0;
            for (int i = 0; i < newsCount; i++) {
                // newsPosInWithAds counts only stories. With 7 stories an ad comes before stories
                // 3 and 6: S0 S1 S2 Ad S3 S4 S5 Ad S6, nine items. Three or fewer stories get no
                // ad, and the list never starts or ends with an ad.
                if (newsPosInWithAds > 0 && newsPosInWithAds % newsItemPerCycle == 0) {
                    // The check passes while adsShown is 0 to 9, so at most 10 ads are inserted.
                    if (adsShown < limitAds) {
                        shouldShow = true;
                    }

                    // Once ten ads are in, shouldShow stays false and the remaining stories are
                    // appended with no slots.
                    if (shouldShow) {
                        adsShown++;
                        shouldShow = false;
                        newsWithAds.add(new AdConfig2());
                    }
                }
                newsWithAds.add(getNewsList().get(i));
                newsPosInWithAds++;
            }
        return newsWithAds;
    }

    public JSONObject getNewsJson() {
        return news;
    }

    public void setNewsJson(JSONObject news) {
        this.news = news;
    }

    public List<String> getOrder() {
        return order;
    }

    public void setOrder(List<String> order) {
        this.order = order;
    }

    public String getDeepLinkNewsStoryUrl() {
        return deepLinkNewsStoryUrl;
    }

    public void setDeepLinkNewsStoryUrl(String deepLinkNewsStoryUrl) {
        this.deepLinkNewsStoryUrl = deepLinkNewsStoryUrl;
    }

    public String getBaseNewsStoryUrl() {
        return baseNewsStoryUrl;
    }

    public void setNewsList(List<NewsStory> newsList) {
        this.newsList = newsList;
    }

    @Override
    public boolean equals(Object obj) {
        // Two News objects are equal when their order lists match element by element and both hold
        // the very same JSON object instance; a different JSON object with identical content is
        // not equal.
        if (obj != null && obj instanceof News) {
            News other = (News) obj;
            boolean evaluationKeys = true;
            int orderSize = order.size();
            if (orderSize != other.order.size()) {
                return false;
            }
            for (int i = 0; i < orderSize; i++) {
                // Every key is compared, even after a mismatch; evaluationKeys simply ANDs the
                // results together.
                evaluationKeys = order.get(i).equals(other.order.get(i)) && evaluationKeys;
            }
            return this.news == other.news && evaluationKeys;
        } else {
            return false;
        }
    }
}
