/*
 * Persistence contract that stores the whole gift card JSON response as one object.
 */
package unnamed

import org.json.JSONObject

interface GiftCardDao {
    fun save(giftCards: JSONObject)

    fun load(): JSONObject?

    fun clear()
}
