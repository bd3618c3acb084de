/*
 * Loads theaters and chains through DetailContract and pushes the results to TheatersView, with
 * every error sent to onSearchQuery. A refresh resets the repository first, and the load call
 * receives the negated refresh flag.
 */
package unnamed;

import java.util.List;

public class TheatersPresenterImpl implements TheatersPresenter {

    private final TheatersView mTheatersViewListener;
    private final DetailContract mTheaterRepository;

    public TheatersPresenterImpl(TheatersView theatersView, DetailContract theaterRepository) {
        mTheaterRepository = theaterRepository;
        mTheatersViewListener = theatersView;
    }

    @Override
    public void loadTheaters(boolean refresh) {
        if (refresh) {
            mTheaterRepository.reset();
        }
        mTheaterRepository.loadItems(!refresh, new DetailContract.ItemListCallback() {
            @Override
            public void onItemsLoaded(List<Theater> theaters, boolean hasMorePages) {
                // Two passes that keep order give favorites first, with selling theaters ahead
                // inside each group. For example, [A, B(sell), C(fav), D(fav, sell)] becomes [B,
                // D, A, C] after the first pass and [D, C, B, A] after the second.
                theaters = TheaterUtils.sortByCategory(theaters, DetailContract.ButtonState.SELLING);
                theaters = TheaterUtils.sortByCategory(theaters, DetailContract.ButtonState.FAVORITE);
                // The sorted list goes through AppUtils.takeFirst with 7 before display, together
                // with the repository's page flag.
                mTheatersViewListener.showTheaters(AppUtils.takeFirst(theaters,7), hasMorePages);
            }

            @Override
            public void onItemsError(String error) {
                mTheatersViewListener.onSearchQuery(error);
            }
        });
    }


    @Override
    public void loadChains(boolean refresh) {
        if (refresh) {
            mTheaterRepository.reset();
        }
        // The enabled and disabled lists are passed to the view unchanged.
        mTheaterRepository.loadPairs(!refresh, new DetailContract.PairListCallback() {
            @Override
            public void onPairsLoaded(List<TheaterChain> enableChains, List<TheaterChain> disableChains) {
                mTheatersViewListener.showChains(enableChains, disableChains);
            }

            @Override
            public void onPairError(String error) {
                mTheatersViewListener.onSearchQuery(error);
            }
        });
    }

    @Override
    public void addFavorite(Theater theater) {
        // The completion is empty, so the view is not told when the favorite is saved.
        mTheaterRepository.loadItem(theater, new DetailContract.Completion() {
            @Override
            public void onComplete() {

            }
        });
    }

}
