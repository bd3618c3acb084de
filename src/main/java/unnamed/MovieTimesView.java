/*
 * Callbacks that update the movie showtimes screen: loading state, messages, the date strip,
 * theater showtimes and the add-to-calendar action.
 */
package unnamed;

import java.util.List;

public interface MovieTimesView {
    void showAddEvent(Movie movie);

    void showDates(List<CalendarDate> dates);

    void showMovieTimes(List<CalendarDate> momodde, List<TheaterFilter> movieTimes);

    void hideLoading();

    void showMessage(String message);

    void showLoading();

    void showTheaterMovieTimes(List<CalendarDate> dates, List<Theater> theaterList);
}
