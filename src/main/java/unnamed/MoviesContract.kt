/*
 * Pairs a movie-list view with a presenter that loads movies for it.
 */
package unnamed

interface MoviesContract {

    interface MoviesView {
        fun showMovies(movies: List<Movie>, withScrollReset: Boolean)
    }

    interface MoviesPresenter {
        fun loadMovies(refresh: Boolean)
    }
}
