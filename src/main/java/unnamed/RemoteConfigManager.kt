/*
 * Registers empty defaults for two Firebase Remote Config keys, fetches values and activates them
 * on success, and reads the keys' current strings. fetchRemoteConfig must run first for the read
 * methods to return fetched values. Until activation, reads return the empty defaults, and fetch
 * failures are only logged.
 */
package unnamed

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

object RemoteConfigManager {

    private var JW_PLAYER_AD_URL = "android_jw_player_ad_url"

    private var JW_PLAYER_AD_TYPE = "android_jw_player_ad_type"

    /**
     * Returns the key name, not its configured value; readJwPlayerAdUrl returns the value.
     */
    @JvmStatic
    val jwPlayerAdUrl: String
        get() = JW_PLAYER_AD_URL


    @JvmStatic
    val jwPlayerAdType: String
        get() = JW_PLAYER_AD_TYPE

    @JvmStatic
    fun fetchRemoteConfig() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configsettings =
            FirebaseRemoteConfigSettings.Builder().build()
        remoteConfig.setConfigSettings(configsettings)

        val defaults = HashMap<String, Any>()
        defaults[JW_PLAYER_AD_URL] = ""
        defaults[JW_PLAYER_AD_TYPE] = ""
        remoteConfig.setDefaults(defaults)

        // Zero makes developer mode fetch every time; otherwise cached values younger than 3600
        // seconds are reused.
        val cacheExpiration = (if (remoteConfig.info.configSettings.isDeveloperModeEnabled) {
            0
        } else {
            3600
        }).toLong()

        remoteConfig.fetch(cacheExpiration)
            .addOnSuccessListener {
                // Fetched values only take effect for reads after this activation.
                remoteConfig.activateFetched()
            }
            .addOnFailureListener(FetchFailureLogger)
    }

    private object FetchFailureLogger : OnFailureListener {
        override fun onFailure(it: Exception) {
            Logger2.e(it.message)
        }
    }

    @JvmStatic
    fun readJwPlayerAdUrl(): String = FirebaseRemoteConfig.getInstance().getString(JW_PLAYER_AD_URL)

    @JvmStatic
    fun readJwPlayerAdType(): String = FirebaseRemoteConfig.getInstance().getString(JW_PLAYER_AD_TYPE)

    @JvmStatic
    fun reset() {

    }

    @JvmStatic
    fun clear() {

    }
}
