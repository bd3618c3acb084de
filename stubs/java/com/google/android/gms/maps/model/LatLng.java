// Stand-in for Google Maps' LatLng (the served play-services-maps is AndroidX-based and does not mix here); only what the app calls.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
