/*
 * Map actions a view delegates: centering on the device location and loading theater markers.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public interface MapPresenter {

    void showCurrentLocation(GoogleMap googleMap, Marker marker);

    void loadMarkers(boolean internet);

}
