package unnamed

import com.google.gson.GsonBuilder
import org.json.JSONException
import org.json.JSONObject

/**
 * Static helper class for parsing News objects from json objects sent directly from the API.
 */
class NewsParser {

    companion object {

        /**
         * Parses a News object from a json object fetched from the API. The jsonNews object must
         * contain the root element "news" inside it.
         */
        @JvmStatic
        fun parseNews(jsonNews: JSONObject): News? {
            // Only fields annotated with @Expose are filled; other News fields keep their
            // defaults.
            val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            var news: News? = null
            try {
                news = gson.fromJson(jsonNews.toString(), News::class.java)
                // A missing "news" key throws here, after news is already set, so the partly built
                // object is discarded and null is returned.
                news.newsJson = jsonNews.getJSONObject("news")
                news.parseStories()
            } catch (e: JSONException) {
                e.printStackTrace()
                news = null
            }

            return news
        }
    }
}
