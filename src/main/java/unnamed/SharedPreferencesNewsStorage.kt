/*
 * Caches one news JSONObject as a string under a single PreferenceStore key. save serializes it,
 * clear writes null, and load parses it back.
 */
package unnamed

import org.json.JSONException
import org.json.JSONObject

/**
 * SharedPreferences class to maintain low cost cache of news json objects containing news items.
 */
class SharedPreferencesNewsStorage(val mSharedPreferencesContract: PreferenceStore) : NewsStorage {

    private val KEY_NEWS = "news_entities"

    override fun clear() {
        mSharedPreferencesContract.putString(KEY_NEWS, null)
    }

    override fun save(news: JSONObject) {
            mSharedPreferencesContract.putString(KEY_NEWS, news.toString())
    }

    override fun load(): JSONObject? {
        try {
            var obj: JSONObject? = null
            // Blank or missing text yields null rather than a parse of empty input.
            if (!mSharedPreferencesContract.getString2(KEY_NEWS).isNullOrBlank()) {
                obj = JSONObject(mSharedPreferencesContract.getString2(KEY_NEWS))
            }
            return obj
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }
}
