// Stand-in for the JW Player SDK's CastManager (not served on Maven Central); only what the island files call. Casting is never set up.
package com.longtailvideo.jwplayer.cast;

import android.view.Menu;

public class CastManager {
    private static CastManager instance;

    public static boolean isInitialized() {
        return instance != null;
    }

    public static CastManager getInstance() {
        return instance;
    }

    public void addMediaRouterButton(Menu menu, int menuResourceId) {
    }
}
