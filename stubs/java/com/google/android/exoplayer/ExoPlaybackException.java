// Stand-in for ExoPlayer r1's ExoPlaybackException (not served on Maven Central); the island files only test for it.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
}
