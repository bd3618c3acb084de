/*
 * Callbacks through which the home presenter drives the screen. They show or hide each section,
 * report errors, switch loading indicators and hand off gift card and booking navigation. The
 * isFull flags tell a section whether more items exist than the ones passed, so it can show its
 * see-all link.
 */
package unnamed;

import java.util.List;

public interface HomeView3 {

    void clearData();

    void showMovies(List<Movie> movies, boolean isFull);

    void showError(String errorMessage);

    void showNews(List<NewsStory> newsList, boolean isFull, String deepLink);

    void hideNews(String hideMessage);

    void showTheaters(List<Theater> theaters, boolean isFull);

    void hideTheaters(String message);

    void showCarousel(List<Movie> movieList);

    void showShowtimes(Theater theater, String distance, Movie movie);

    void hideShowtimesLoading();

    void showMovieDetails(Movie mMovieFailure, String hideMessage);

    void showGiftCards(List<GiftCard> giftCards, boolean isFull);

    void hideGiftCards(String message);

    void openGiftCard(String cardId, String url);

    void openBooking(String code);

    void showGiftCardsError(String message);

    void setTheatersLoading(boolean active);

    void setNewsLoading(boolean active);

    void setContentVisible(boolean visible);

    void setGiftCardsLoading(boolean active);

    void setShowtimesLoading(boolean active);
}
