/*
 * Forwards loaded movies to a MoviesView: it first sets up the pager's loading state, then builds
 * the pager from the list.
 */
package unnamed;

import java.util.List;

public class MoviesLoadHandler implements MoviesLoadCallback {
  MoviesView view;
  
  public MoviesLoadHandler(MoviesView view){
    this.view = view;
  }

  @Override
  public void onMoviesLoaded(List<Movie> movies) {
    view.setupViewPagerLoadingState();
    view.setupViewPager(movies);
  }
}
