// Stand-in for a JW Player SDK listener interface (not served on Maven Central) that the island files name SourceNotifier.SourceListener.
package unnamed;

public interface SourceNotifier {
    interface SourceListener {
        void onSourceError(String message);
    }
}
