// Stand-in for a JW Player SDK listener interface (not served on Maven Central) that the island files name PlaybackNotifier.PlaybackListener.
package unnamed;

public interface PlaybackNotifier {
    interface PlaybackListener {
        void onStartPlayback();

        void onFirstFrame();

        void onPause();

        void onResume();
    }
}
