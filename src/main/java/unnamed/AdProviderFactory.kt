/*
 * Builds ad providers; create returns a DefaultAdProvider for every context passed in.
 */
package unnamed

import android.content.Context

class AdProviderFactory {
    companion object Factory {
        fun create(context: Context): BaseAdProvider {
            when {
                else -> return DefaultAdProvider(context)
            }
        }
    }
}
