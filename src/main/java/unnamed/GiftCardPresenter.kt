/*
 * Contract of the gift card screen's presenter: start it, then load the gift cards.
 */
package unnamed

interface GiftCardPresenter {
    fun start()

    fun loadGiftCards()
}
