// Stand-in for the JW Player SDK's JWPlayerView (not served on Maven Central); only what the island files call. Plays nothing.
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

import unnamed.PlayerConfig;
import unnamed.PlayerEvents;

public class JWPlayerView extends FrameLayout {
    private PlayerEvents.ActionBarController actionBarController;

    public interface a {
        void a(WebView webView);
    }

    public JWPlayerView(Context context, PlayerConfig config) {
        super(context);
    }

    public void a(PlayerEvents.ActionBarController controller) {
        this.actionBarController = controller;
    }

    public void setup(PlayerConfig config) {
    }

    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        if (actionBarController != null) {
            actionBarController.setActionBarHidden(fullscreen);
        }
    }

    public void i() {
    }

    public void j() {
    }

    public void k() {
    }
}
