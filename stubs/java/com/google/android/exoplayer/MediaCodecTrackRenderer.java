// Stand-in for ExoPlayer r1's MediaCodecTrackRenderer (not served on Maven Central); the island files only test for its nested exception.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer {
    public static class DecoderInitializationException extends Exception {
    }
}
