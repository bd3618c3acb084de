/*
 * Requests a favorites screen makes: load all favorites, or add one.
 */
package unnamed;

public interface FavoriteActions {

    void loadFavorites();

    void addFavorite(String id, String name, String type);

}
