/*
 * Single callback for asking to load showtimes for a theater, movie and date.
 */
package unnamed;

public interface ShowtimeRequestListener {
    void onShowtimesRequested(String theaterId, String movieId, String date);
}
