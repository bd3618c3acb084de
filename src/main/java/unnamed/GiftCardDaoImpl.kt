/*
 * Keeps the gift card JSON as a string under one preference key. load returns null when nothing is
 * stored, when the string is blank, or when it fails to parse.
 */
package unnamed

import org.json.JSONException
import org.json.JSONObject

class GiftCardDaoImpl
(val mSharedPreferencesContract: PreferenceStore) : GiftCardDao {
    private val KEY_GIFT_CARD = "giftCard_entities"

    override fun save(giftCards: JSONObject) {
        mSharedPreferencesContract.putString(KEY_GIFT_CARD, giftCards.toString())
    }

    override fun load(): JSONObject? {
        try {
            var content: JSONObject? = null

            val hasKey = mSharedPreferencesContract.getString2(KEY_GIFT_CARD)

            if (hasKey != null && !hasKey.isBlank()) {
                content = JSONObject(mSharedPreferencesContract.getString2(KEY_GIFT_CARD))
            }

            return content

        } catch (Ex: JSONException) {
            Ex.printStackTrace()

            return null
        }

    }

    override fun clear() {
        // Writing null rather than an empty object makes later load calls return null.
        mSharedPreferencesContract.putString(KEY_GIFT_CARD, null)
    }

}
