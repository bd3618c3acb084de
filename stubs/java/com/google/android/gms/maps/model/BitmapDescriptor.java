// Stand-in for Google Maps' BitmapDescriptor (the served play-services-maps is AndroidX-based and does not mix here); only what the app passes around.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
