// Stand-in for Google Maps' CameraUpdate (the served play-services-maps is AndroidX-based and does not mix here); only what the app passes around.
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
