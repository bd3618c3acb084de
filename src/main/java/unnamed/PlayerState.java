/*
 * The four playback states; AudioStreamController receives one in onStateChanged but ignores it.
 */
package unnamed;

public enum PlayerState {
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSED
}
