// Stand-in for Google Maps' UiSettings (the served play-services-maps is AndroidX-based and does not mix here); only what the app calls.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
