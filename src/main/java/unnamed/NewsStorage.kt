package unnamed

import org.json.JSONObject

/**
 * Interface that defines methods for cache storage of news items.
 */
interface NewsStorage {
    /**
     * Clear the cache source.
     */
    fun clear()

    /**
     * Saves a json object containing a list of news to a persistence source.
     *
     * @param news json object containing a list of news.
     */
    fun save(news: JSONObject)

    /**
     * Loads the json object containing a list of news from a persistence source.
     *
     * @return json object containing a list of news.
     */
    fun load(): JSONObject?
}
