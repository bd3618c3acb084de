// Stand-in for JW Player SDK listener interfaces (not served on Maven Central) that the island files name PlayerEvents.
package unnamed;

public interface PlayerEvents {
    interface BeforePlayListener extends AdListeners.BeforePlayListener {
        void onPlay();

        @Override
        default void onBeforePlay() {
            onPlay();
        }
    }

    interface ActionBarController {
        void setActionBarHidden(boolean hidden);
    }

    interface AnalyticsListener {
        void onSetupStart();

        void onSetupEnd();

        void onUserTrigger(byte trigger);
    }

    interface PlayerEventListener {
        void onIdChanged(int index, PlaylistItem item);
    }
}
