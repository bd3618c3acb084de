/*
 * Pairs the current search text with a selected history item; a plain holder that neither checks
 * nor links the two values.
 */
package unnamed;

public class SearchState {
    private SearchHistoryItem searchHistory;
    private String searchText;

    public void setSearchHistory(final SearchHistoryItem searchHistory) {
        this.searchHistory = searchHistory;
    }

    public void setSearchText(final String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    public SearchHistoryItem getSearchHistory() {
        return searchHistory;
    }
}
