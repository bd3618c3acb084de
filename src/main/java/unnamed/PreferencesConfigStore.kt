/*
 * Stores the raw config JSON string and its update timestamp in shared preferences. On read, it
 * parses the android section of that JSON into a Config.
 */
package unnamed

import com.crashlytics.android.Crashlytics
import com.google.gson.Gson

import org.json.JSONObject

/**
 * Guarda la información de la configuración en las preferencias compartidas.
 */
class PreferencesConfigStore
/**
 * Constructor
 *
 * @param preferences Interfaz para las preferencias compartidas de Android.
 */
(private val preferences: SharedPreferencesStore) : ConfigStore {

    private val KEY_DATA = "key_config_info"
    private val KEY_UPDATE_TIMESTAMP = "key_update_time"
    private val KEY_CONFIG_ANDROID = "android"

    // Writes the data before the timestamp. Any exception is swallowed, so a failed data write
    // also skips the timestamp and the caller is not told.
    override fun saveConfig(data: String, timestamp: Long) {
        try {
            preferences.putString(KEY_DATA, data)
            storedTimestamp = timestamp
        } catch (ignore: Exception) {
        }

    }

    // Not cached: every read and write goes straight to the preferences store.
    private var storedTimestamp: Long
        get() = preferences.getLong2(KEY_UPDATE_TIMESTAMP)
        set(timestamp) { preferences.putLong(KEY_UPDATE_TIMESTAMP, timestamp) }

    override fun getUpdateTimestamp(): Long {
        return storedTimestamp
    }

    override fun getConfig(): Config? {
            val storedData = preferences.getString2(KEY_DATA) ?: return null

            val gson = Gson()

            try {
                // Expects a top-level object with an android key, such as {"android": {...}}. A
                // missing key or bad JSON throws, is logged and yields null.
                val jsonConfig = JSONObject(storedData).getJSONObject(KEY_CONFIG_ANDROID)
                return gson.fromJson(jsonConfig.toString(), Config::class.java)
            } catch (e: Exception) {
                Crashlytics.logException(e)
                return null
            }
    }
}
