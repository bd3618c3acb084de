/*
 * Contract between the theater detail screen and its presenter; the results come back
 * asynchronously through TheaterDetailView.
 */
package unnamed;

public interface TheaterDetailPresenter {

    void playMovie(Movie movie, Trailer videoTrailer, Trailer imageTrailer, String sourceDescription);

    void addFavorite(Theater theater);

    void removeFavorite(String theaterId);

    boolean isLoggedIn();

    void loadTheater(String theaterId);

}
