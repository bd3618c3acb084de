/*
 * Receives the theater chains a map presenter loaded, for drawing as markers.
 */
package unnamed;

import java.util.List;

public interface MarkersView {
    void onMarkersLoaded(List<TheaterChain> theaterChains);
}
