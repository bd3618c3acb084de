/*
 * Callback contract a presenter implements to react to movie and theater picks.
 */
package unnamed;

public interface MovieTimesListener {
    void onMovieSelected(final String movieId, final String theaterId, final String date, final String shareHash);
    void onTheaterSelected(Theater theater);
}
