/*
 * Loads movies from a SocialApi and clears its cache first on a refresh. It passes the list, cut
 * by AppUtils.takeFirst with a limit of 9, to the view without a scroll reset.
 */
package unnamed

class MoviesPresenterImpl(private val movieRepository: SocialApi,
                          private val mViewListener: MoviesContract.MoviesView) :
        MoviesContract.MoviesPresenter {

    override fun loadMovies(refresh: Boolean) {
        if (refresh) {
            movieRepository.clearCache()
        }
        movieRepository.loadWidgetMovies(false, object : SocialApi.OnResultString {
            override fun onMoviesLoaded(movieListResponse: List<Movie>) {
                val cappedList = AppUtils.takeFirst(movieListResponse, 9)
                mViewListener.showMovies(cappedList, false)
            }

            // Errors are dropped, so the view keeps whatever it last showed.
            override fun onError(s: String?) {
            }
        })
    }

}
