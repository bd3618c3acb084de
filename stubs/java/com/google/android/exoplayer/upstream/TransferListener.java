// Stand-in for ExoPlayer r1's TransferListener (not served on Maven Central); the island files only pass it on.
package com.google.android.exoplayer.upstream;

public interface TransferListener {
}
