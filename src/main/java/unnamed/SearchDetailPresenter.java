/*
 * Requests the detail screen makes of its presenter: title, typed search, query lookup, history
 * changes and theater favorites.
 */
package unnamed;

public interface SearchDetailPresenter {
    void showTypeTitle(String title);
    void search(String query);
    void loadSearchQuery();
    void saveHistoryItem(final SearchHistoryItem searchHistoryItem);
    void clearHistory();
    void selectTheater(TheaterHit theaterHit);

}
