/*
 * Contract for loading showtimes for a chain, theater and date, with three overloads told apart
 * only by callback type; the callback passed decides which results the implementation delivers.
 * Each callback gets the list of dates to offer plus either results or an error message.
 */
package unnamed;

import java.text.ParseException;
import java.util.List;

public interface ShowtimesRepository {

    void loadShowtimes(String idChain, String idTheater, String date, ShowtimesRepository.ShowtimesCallback callback);

    void loadShowtimes(String idChain, String idTheater, String date, ShowtimesRepository.TheaterShowtimesCallback callback);

    void loadShowtimes(String idChain, String idTheater, String date, ShowtimesRepository.MovieShowtimesCallback callback);

    interface ShowtimesCallback {
        void onDatesLoaded(List<CalendarDate> dateItems);

        /**
         * Only this callback has separate theater and movie-section results and a
         * date-not-available case, and these three methods may throw ParseException.
         */
        void onTheatersLoaded(List<CalendarDate> dateItems, List<Theater> theaters, String today) throws ParseException;

        void onMoviesLoaded(List<CalendarDate> dateItems, List<TheaterFilter> sections, String today) throws ParseException;

        void onDateNotAvailable(String message, String today) throws ParseException;

        void onError(String message);
    }

    interface TheaterShowtimesCallback {
        void onDatesLoaded(List<CalendarDate> dateItems);

        void onShowtimesLoaded(String date, List<CalendarDate> dateItems, List<Movie> movies);

        void onError(String message);
    }

    interface MovieShowtimesCallback {
        void onDatesLoaded(List<CalendarDate> dateItems);

        void onShowtimesLoaded(String date, List<CalendarDate> dateItems, List<Movie> movies);

        void onError(String message);
    }

}
