/*
 * Presenter that drops the repository's in-memory cache, asks it for gift cards with forceRefresh
 * set, and forwards either the list or the error message to the view.
 */
package unnamed

class GiftCardPresenter2(val mView: GiftCardView,
                         val mRepository: GiftCardRepository) : GiftCardPresenter{

    override fun start() {
        TODO("not implemented")
    }

    override fun loadGiftCards() {
        // Loading is switched off in both callbacks, so the indicator clears on success and on
        // error.
        mView.setLoading(true)
        // The repository serves its cached list until refreshed, so each load reaches the server.
        mRepository.refresh()

        mRepository.getAllGiftCards(true, object : GiftCardRepository.GiftCardsCallback {
            override fun onGiftCards(giftCards: List<GiftCard>?) {

                mView.setLoading(false)
                mView.showGiftCards(giftCards)
            }

            override fun onError(error: String) {
                mView.setLoading(false)
                mView.showError(error)
            }

        })
    }

}
