/*
 * Screen callbacks for movie details: render the movie, toggle loading, show messages and errors,
 * and hand off trailers, reviews and tickets.
 */
package unnamed;

public interface MovieDetailView {

    void showMovieDetails(Movie movie);
    void showShowtime(Trailer  trailer);
    void showMessage(String message);
    void hideLoading();
    void showLoading();
    void showError(String error);
    void onPlayTrailer();
    void openReview(String url);
    void openTickets(String url);
}
