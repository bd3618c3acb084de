/*
 * Declares the asynchronous loading and rating operations of a detail screen. Each method returns
 * nothing and reports its outcome through one of the nested callback interfaces, chosen by the
 * shape of the result: one item, one list, two lists, a message with a flag, or a bare completion
 * signal. Every callback pairs a success method with a String error method, except Completion,
 * which only signals that work ended.
 */
package unnamed;

import java.util.List;

public interface DetailContract {

    void loadItemDetail(String id, ItemCallback callback);

    void loadCompletion(String id, Completion completion);

    void loadSection(String header, RefreshCallback callback);

    void loadList(boolean ignoreCache, ListCallback callback);

    void loadItems(boolean ignoreCache, ItemListCallback callback);

    void loadPairs(boolean ignoreCache, PairListCallback callback);

    /**
     * The five rating values are boxed Doubles, so any of them can be passed as null; the outcome
     * comes back as a message plus a boolean through ResultCallback2.
     */
    void submitRating(String theaterId, Double personal, Double cleanliness, Double quality, Double facilities, Double average, ResultCallback2 callback);

    void loadItem(Theater theater, Completion completion);

    void refresh();

    void reset();


    interface ItemCallback {
        void onItemChanged(Theater item, boolean showGallery);

        void onItemFailure(String error);
    }

    interface RefreshCallback {
        void onRefresh();

        void onFailure(String error);

        void onRangeChanged(RatingSummary from, RatingSummary to);
    }

    interface ItemListCallback {
        void onItemsLoaded(List<Theater> itemList, boolean reset);

        void onItemsError(String error);
    }

    interface ListCallback {
        void onListLoaded(List<TheaterChain> listItems);

        void onListError(String error);
    }

    interface PairListCallback {
        void onPairsLoaded(List<TheaterChain> listItems1, List<TheaterChain> listItems2);

        void onPairError(String error);
    }

    interface ResultCallback2 {
        void onResult(String message, boolean load);

        void onError(String error);
    }

    interface Completion {
        void onComplete();
    }


    public enum ButtonState {
        DEFAULT,
        FAVORITE,
        TICKETING,
        SELLING
    }

}
