// Stand-in for Google Maps' OnMapReadyCallback (the served play-services-maps is AndroidX-based and does not mix here); only what the app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
