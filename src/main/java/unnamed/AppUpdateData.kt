/*
 * Pairs the recomended and forced AppUpdate values behind read-only properties.
 */
package unnamed

data class AppUpdateData(private val recomended: AppUpdate, private val forced: AppUpdate) {
    val recomendedUpdate: AppUpdate
        get() = recomended

    val forcedUpdate: AppUpdate
        get() = forced
}
