/*
 * Callbacks the showtime list presenter uses to show results, errors and refresh state.
 */
package unnamed;

import java.util.List;

public interface ShowtimeListView {
    void showError(String error);
    void showResults(List<Object> movies);
    void setRefreshing(final boolean isRefreshing);
    void stopLoading();
}
