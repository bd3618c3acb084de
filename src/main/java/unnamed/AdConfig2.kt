/*
 * Mutable ad settings: unit id, AdSize defaulting to BANNER, and an adhesive flag.
 */
package unnamed

import com.google.android.gms.ads.AdSize

class AdConfig2
@JvmOverloads constructor(var unitId: String = "", var size: AdSize = AdSize.BANNER, var isAdhesive: Boolean = false)
