// Stand-in for a JW Player SDK listener interface (not served on Maven Central) that the island files name MetricsListener.
package unnamed;

public interface MetricsListener {
    void onSessionCreated();
}
