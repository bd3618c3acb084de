/*
 * Repository contract whose lookups report through callbacks: GiftCardsCallback gets the card
 * list, NonceCallback gets a path, nonce and type, and each also gets an error string.
 */
package unnamed

interface GiftCardRepository {
    fun getLocation(): UserProfile?

    fun fetchNonce(userId: String, userAccessToken: String, nonceCallback: NonceCallback)

    fun getAllGiftCards(forceRefresh: Boolean, allGiftCardsCallback: GiftCardsCallback)

    fun clearCache()

    fun refresh()

    interface GiftCardsCallback {
        fun onGiftCards(giftCards: List<GiftCard>?)

        fun onError(error: String)
    }

    interface NonceCallback {
        fun onNonce(path: String?, nonce: String, type: String)

        fun onError(error: String)
    }

    interface ResultCallback2 {
        fun onSuccess(message: String)

        fun onError(error: String)
    }
}
