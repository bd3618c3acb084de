/*
 * Screen contract the gift card presenter drives: loading state, error text and the card list.
 */
package unnamed

interface GiftCardView {
    fun setLoading(loading: Boolean)

    fun showError(message: String)

    fun showGiftCards(giftCards: List<GiftCard>?)
}
