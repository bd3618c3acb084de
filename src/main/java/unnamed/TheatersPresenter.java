/*
 * Contract for loading theaters and chains for the theaters screen and for marking a theater as
 * favorite.
 */
package unnamed;

public interface TheatersPresenter {

    void loadTheaters(boolean refresh);

    void loadChains(boolean reset);

    void addFavorite(Theater theater);
}
