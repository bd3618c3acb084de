/*
 * Holds one View in the read-only adview property, passed in unchanged.
 */
package unnamed

import android.view.View

class AdViewWrapper(val adview: View)
