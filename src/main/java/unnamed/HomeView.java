package unnamed;

import java.util.List;

/**
 * Screen that shows the user's favourite theaters and movies.
 */
public interface HomeView {

    void showHomeData(List<Theater> theaters, List<Movie> movies);
}
