/*
 * Callback that hands a loaded list of movies to its receiver.
 */
package unnamed;

import java.util.List;

public interface MoviesLoadCallback {
  void onMoviesLoaded(List<Movie> movies);
}
