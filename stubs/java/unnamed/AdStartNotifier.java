// Stand-in for a JW Player SDK listener interface (not served on Maven Central) that the island files name AdStartNotifier.AdStartListener.
package unnamed;

public interface AdStartNotifier {
    interface AdStartListener {
        void onAdStart();

        void onAdEnd();
    }
}
