/*
 * MoviesFragment2 implements the outer methods and relays between its tab fragments and its
 * loading presenter. Each nested interface is implemented by one tab fragment, for example
 * MovieListFragment for NowPlayingView.
 */
package unnamed;

import java.util.List;

public interface MoviesPresenter {
    void  showMovies(List<Object> movies);
    void  showComingSoon(List<Object> movies);
    void  showTopRated(List<Object> trailers);
    void  showMessage(String message);
    void  showTopRatedMessage(String message);
    void  showError(String message);
    void  updateMovie(Movie movie, boolean playTrailer);
    void  reloadMovies();
    void  selectShowtime(Movie movie, Trailer trailer, Trailer internalVideo, String movieUri);
    void  openShowtimes(Trailer showtime);
    void  setTabLoading(boolean loading);
    void  setComingSoonLoading(boolean loading);
    void  setTopRatedLoading(boolean loading);
    void  setLoading(boolean loading);
    void  clearMovies();
    void  clearTopRated();
    void  onTabsReady();
    void  openTickets(String url);

    /**
     * Each tab view receives its MoviesPresenter through setPresenter before it can request loads.
     */
    interface ComingSoonView {
        void showMovies(List<Object> movies);
        void showMessage(String message);
        void setPresenter(MoviesPresenter presenter);
        void showPlaceholders(boolean loading);
        void clearMovies();
    }

    interface NowPlayingView {
        void showMovies(List<Object> movies);
        void setPresenter(MoviesPresenter presenter);
        void showMessage(String message);
        /**
         * In MovieListFragment, true replaces the list with placeholders and false leaves the list
         * unchanged.
         */
        void showPlaceholders(boolean reset);
        void clearMovies();
    }

    interface TopRatedView {
        void showTrailers(List<Object> movies);
        void setPresenter(MoviesPresenter presenter);
        void showMessage(String message);
        void showPlaceholders(boolean loading);
        void clear();
    }
}
