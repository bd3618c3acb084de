/*
 * Serves gift cards from three layers in turn: an in-memory list, a network request keyed by the
 * user's country, and the JSON kept by the DAO. A successful request saves the raw response to the
 * DAO and parses it into the memory list. An offline or failed request falls back to the DAO copy.
 * Parsing also records the response's path in mCurrentPath, which fetchNonce later hands to its
 * callback, so that path stays null until a parse has succeeded. refresh and clearCache empty the
 * memory list so the next call goes past it.
 */
package unnamed

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class GiftCardRepositoryImpl(
        val mContext: Context,
        val mUserPreferencesDAO: AppSettings,
        val mGiftCardDAO: GiftCardDao,
        val mRestServiceApi: ApiService) : GiftCardRepository {
    private var mCurrentPath: String? = null
    /**
     * Null means nothing is cached; an empty list still counts as cached and is served as it is.
     */
    private var mGiftCardCached: MutableList<GiftCard>? = null

    override fun getAllGiftCards(forceRefresh: Boolean, allGiftCardsCallback: GiftCardRepository.GiftCardsCallback) {
        // Serve the cached gift cards if present
        if (mGiftCardCached != null) {
            Logger2.log("CacheRepo")
            allGiftCardsCallback.onGiftCards(mGiftCardCached)
        }

        // Check if the network connection is okay
        else {
            if (!AppUtils.isNetworkConnected(mContext)) {
                mGiftCardCached = parseGiftCards(mGiftCardDAO.load())

                if (mGiftCardCached != null) {
                    Logger2.log("DAO")
                    allGiftCardsCallback.onGiftCards(mGiftCardCached)
                } else {
                    Logger2.log("Error")
                    allGiftCardsCallback.onError(mContext.resources.getString(R.string.error_check_connection))
                }
            } else {
                // Fetch the gift cards for the city of the user's location
                val location = mUserPreferencesDAO.userProfile ?: run {
                    Logger2.log("Error")
                    allGiftCardsCallback.onError("Error")
                    return
                }

                // forceRefresh only reaches the request here; a non-null memory list has already
                // been served above.
                val countryId = location.city.countryId
                mRestServiceApi.setFlagByName(countryId, forceRefresh, object : ApiService.ResponseHandler<JSONObject> {
                    override fun onSuccess(data: JSONObject) {
                        Logger2.log("Service")
                        mGiftCardCached = parseGiftCards(data)
                        // The raw response is saved even when parsing returned null, so a later
                        // offline call reads the same data.
                        mGiftCardDAO.save(data)
                        allGiftCardsCallback.onGiftCards(mGiftCardCached)
                    }

                    override fun onError(message: ApiError) {
                        // When the request fails, the last saved response is used; the DAO is read
                        // twice, once to test it and once to parse it.
                        if (mGiftCardDAO.load() != null) {
                            Logger2.log("Error - DAO")
                            mGiftCardCached = parseGiftCards(mGiftCardDAO.load())
                            allGiftCardsCallback.onGiftCards(mGiftCardCached)
                        } else {
                            Logger2.log("Error")
                            allGiftCardsCallback.onError("Error")
                        }
                    }
                })
            }
        }
    }

    override fun getLocation(): UserProfile? = mUserPreferencesDAO.filter

    override fun clearCache() {
        mGiftCardCached = null
        mGiftCardDAO.clear()
    }

    override fun refresh() {
        Logger2.log("Refresh")
        mGiftCardCached = null
    }

    private fun parseGiftCards(result: JSONObject?): ArrayList<GiftCard>? {
        val cardList = ArrayList<GiftCard>()

        // Returns null when the input is null or lacks "templates" or "path". Entries whose values
        // are not JSON objects are skipped, so for templates {"a": {...}, "b": 5} the list holds
        // one card.
        if (result != null) {
            try {
                val obj = result.getJSONObject("templates")

                // Set the current path
                mCurrentPath = result.getString("path")

                // Create a GSON object
                val gson = Gson()
                val iterator = obj.keys()

                while (iterator.hasNext()) {
                    val key = iterator.next()

                    if (obj.get(key) is JSONObject) {
                        cardList.add(gson.fromJson(obj.get(key).toString(), GiftCard::class.java))
                    }
                }

                return cardList
            } catch (e: JSONException) {
                return null
            }
        }

        return null
    }

    /**
     * Offline, the error callback gets the connection message and no request is sent; online, the
     * user id and token are posted as a JSON body.
     */
    override fun fetchNonce(userId: String, userAccessToken: String, nonceCallback: GiftCardRepository.NonceCallback) {
        if (!AppUtils.isNetworkConnected(mContext)) {
            nonceCallback.onError(mContext.resources.getString(R.string.error_check_connection))
        } else {
            // Create the body
            val body = JSONObject()
            body.put("userId", userId)
            body.put("token", userAccessToken)

            // Call the method
            mRestServiceApi.postImage(body, object : ApiService.ResponseHandler<JSONObject> {
                override fun onSuccess(response: JSONObject?) {
                    Logger2.log("Path: " + mCurrentPath)
                    if (response != null) {
                        if (ActivityConfigurator.isConfigured(mContext)) {
                            // The third argument is "l" when ActivityConfigurator reports the
                            // context as configured, otherwise "d". A null response fires neither
                            // callback.
                            nonceCallback.onNonce(mCurrentPath, response.getString("nonce"), "l")
                        }
                        else {
                            nonceCallback.onNonce(mCurrentPath, response.getString("nonce"), "d")
                        }
                    }
                }

                override fun onError(error: ApiError?) {
                    Logger2.log("Error with Nonce.")
                    nonceCallback.onError("Error")
                }
            })
        }
    }

    private fun encodeParam(param: String): String {
        var param = param
        // Base64.DEFAULT ends its output with a newline, which trim removes; "ab" encodes to
        // "YWI=".
        param = Base64.encodeToString(param.toByteArray(), Base64.DEFAULT).trim()
        return param
    }
}
