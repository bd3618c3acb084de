/*
 * Sits between the favorites repository and the home view. Load and toggle requests go to a
 * FavoritesContract with this presenter as the callback, and the theaters and movies it reports
 * are passed to the HomeView through showHomeData.
 */
package unnamed;

import java.util.List;

public class FavoritePresenter implements FavoriteActions, FavoritesContract.FavoritesView {

    private FavoritesContract favoriteRepository;
    private HomeView favoriteViewListener;

    @Override
    public void loadFavorites() {
        favoriteRepository.loadFavorites(this);
    }

    @Override
    public void showFavorites(List<Theater> theaters, List<Movie> movies) {
        favoriteViewListener.showHomeData(theaters, movies);
    }

    @Override
    public void addFavorite(String id, String name, String url) {
        // Passes the same three arguments to toggleFavorite. Its third parameter is named type in
        // FavoriteActions but url here.
        favoriteRepository.toggleFavorite(id, name, url, this);
    }

    public FavoritePresenter(FavoritesContract favoriteRepository, HomeView favoriteViewListener) {
        this.favoriteRepository = favoriteRepository;
        this.favoriteViewListener = favoriteViewListener;
    }
}
