/*
 * Lists what a theater detail screen must show (title, errors, theater info and the loaded
 * theater) and, in a nested interface, the actions such a screen reports back.
 */
package unnamed;

import java.util.List;

public interface TheaterDetailView {
    void showTitle(String title);

    void showError(String error);

    void hideLoading();

    void showTheaterInfo(String phone, String address, String movies);

    void onBackPressed();

    void onShareTheater();

    void onShareMessage(String msg);

    interface TheaterDetailActions {
        void onBack();

        void onQueryChanged(String query);

        void onRetry();

        void onRefreshing(boolean reload);

        void onTheaterData(String address, List<CalendarDate> myDates, List<Movie> myMovies);

        void onItemsLoaded(List<CalendarDate> dates);
    }

    void onTheaterLoaded(Theater theater, boolean actionThereLoaded);
}
