/*
 * Defines what a theaters screen receives: chain and theater lists, tab setup and a search query.
 */
package unnamed;

import java.util.List;

public interface TheatersView {
    void showChains(List<TheaterChain> myChains, List<TheaterChain> myFavorites);
    void showTheaters(List<Theater> myTheaters, boolean isLocationEnabled);
    void setupTabs();
    void onSearchQuery(String query);
}
