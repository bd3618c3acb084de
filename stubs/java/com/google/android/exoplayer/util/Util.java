// Stand-in for ExoPlayer r1's Util (not served on Maven Central); only what the island files call.
package com.google.android.exoplayer.util;

import android.net.Uri;

public final class Util {
    public static boolean isLocalFileUri(Uri uri) {
        String scheme = uri.getScheme();
        return scheme == null || "file".equals(scheme);
    }
}
