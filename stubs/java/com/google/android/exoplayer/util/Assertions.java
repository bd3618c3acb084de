// Stand-in for ExoPlayer r1's Assertions (not served on Maven Central); only what the island files call.
package com.google.android.exoplayer.util;

public final class Assertions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
