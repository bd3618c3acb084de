/*
 * Holds an update message and its version text behind read-only properties.
 */
package unnamed

data class AppUpdate(private val msg: String, private val version: String) {
    val messageText: String
        get() =  msg

    val versionText: String
        get() = version
}
