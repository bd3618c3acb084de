/*
 * Bundles app settings, namely update data, a domain list, login and sign-up URLs and three
 * feature flags, each exposed through a read-only property.
 */
package unnamed

data class Config(private val app_update_data : AppUpdateData, private val trustedDomains: ArrayList<String>, private val loginUrl: String, private val signUpUrl: String, private val jwplayerEnabled: Boolean, private val evalTimeEnabled: Boolean,private val  signingApiEnabled: Boolean) {
    val updateData: AppUpdateData
        get() = app_update_data
    /**
     * Returns the same mutable list the Config was built with, so adding or removing entries
     * changes this Config's list.
     */
    val trustedDomainsList: ArrayList<String>
        get() = trustedDomains

    val login: String
        get() = loginUrl

    val signUp: String
        get() = signUpUrl

    val isJwplayer: Boolean
        get() = jwplayerEnabled

    val isEvalTime: Boolean
        get() = evalTimeEnabled

    val isSigningApi: Boolean
        get() = signingApiEnabled


}
