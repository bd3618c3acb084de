/*
 * Connects the map screen to the theater repository and the device location. loadMarkers fetches
 * theater chains and passes them to MarkersView, and showCurrentLocation moves the given map's
 * camera to a fresh GPS fix.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import lat.fandango.framework.app.common.util.GPSTracker;

public class MapPresenterImpl implements MapPresenter {

    final DetailContract markerRepository;
    final MarkersView markersView;
    final Context context;

    public MapPresenterImpl(Context cx, MarkersView markersView, DetailContract markerRepository) {
        this.context = cx;
        this.markersView = markersView;
        this.markerRepository = markerRepository;
    }

    @Override
    public void loadMarkers(boolean forceView) {
        // A forced load resets the repository first and then passes false as loadList's flag; a
        // normal load passes true.
        if( forceView )
            markerRepository.reset();
        markerRepository.loadList(!forceView, new DetailContract.ListCallback() {
            @Override
            public void onListLoaded(List<TheaterChain> markers) {
                markersView.onMarkersLoaded(markers);
            }

            // Load errors are ignored, and the view gets no call.
            @Override
            public void onListError(String errorMsg) {

            }
        });
    }

    @Override
    public void showCurrentLocation(GoogleMap map, Marker currentMarker) {
        // A new tracker is built on every call; the settings alert is shown when it cannot get a
        // location.
        GPSTracker locationTracker = new GPSTracker(context , null);

        // Verifica si el gps se encuentra activado en el dispositivo
        if (!locationTracker.canGetLocation()) {
            locationTracker.showSettingsAlert();
        } else {

            Location location = locationTracker.getLocation();
            // Without a fix nothing changes, not even the old marker.
            if(location == null)
                return;

            if(currentMarker != null)
                currentMarker.remove();
            LatLng mark = new LatLng(location.getLatitude(), location.getLongitude());

            // The camera moves only when both location permission checks pass. It jumps to zoom
            // 15, then animates over 1000 ms to add a 30 degree bearing and a 45 degree tilt.
            if (AppUtils.checkLocationPermission(context) && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                CameraPosition cameraPosition = CameraPosition.builder()
                        .target(mark)
                        .zoom(15)
                        .bearing(30)
                        .tilt(45)
                        .build();
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.setMyLocationEnabled(true);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(mark, 15));
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),1000, null);
            }
        }
    }
}
