/*
 * Connects the favorites screen to its presenter, which loads both favorite lists into the view at
 * once and toggles one entry by id and type.
 */
package unnamed;

import java.util.List;

public interface FavoritesContract {
    interface FavoritesView {
        void showFavorites(List<Theater> theaters, List<Movie> movies);
    }

    void loadFavorites(FavoritesView view);

    void toggleFavorite(String id, String label, String type, FavoritesView view);
}
