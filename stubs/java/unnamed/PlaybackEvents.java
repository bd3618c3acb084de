// Stand-in for JW Player SDK listener interfaces (not served on Maven Central) that the island files name PlaybackEvents.
package unnamed;

public interface PlaybackEvents {
    interface CompleteListener extends PlayerListeners.CompleteListener {
        void onStateChanged(PlayerState newState);

        @Override
        default void onComplete() {
            onStateChanged(PlayerState.IDLE);
        }
    }

    interface PauseListener extends PlayerListeners.PauseListener {
        void onPause();

        @Override
        default void onPause(PlayerState oldState) {
            onPause();
        }
    }
}
