/*
 * Actions of the main search screen's presenter: searching, loading theaters, favorites, and
 * showing, saving, clearing or resetting history.
 */
package unnamed;

public interface SearchPresenter {
    void search(String query, String type);
    void loadSearchQuery();
    void saveSearchHistory(String query, final SearchHistoryItem historyItem);
    void loadTheaters(boolean refresh);
    void selectTheater(TheaterHit theaterHit);
    void showSearchHistory();
    void refreshView();
    void clearSearchHistory();
    void resetSearch();
}
