// Stand-in for a JW Player SDK listener interface (not served on Maven Central) that the island files name AdEventNotifier.AdEventListener.
package unnamed;

public interface AdEventNotifier {
    interface AdEventListener {
        void onPlayerError(PlayerError error);
    }
}
