package unnamed;

import java.util.List;

/**
 * The carousel's view: MoviesLoadHandler first shows the loading state, then the loaded movies.
 */
public interface MoviesView {
    void setupViewPager(List<Movie> movies);

    void setupViewPagerLoadingState();
}
