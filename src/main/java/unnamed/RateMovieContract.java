/*
 * Operations the rate-movie screen asks of its presenter: load, rate, reset.
 */
package unnamed;

public interface RateMovieContract {

    void loadMovie(String movieId);

    void rateMovie(String movieId, String rate);

    void reset();

}
