// Stand-in for a JW Player SDK listener interface (not served on Maven Central) that the island files name RendererListener.
package unnamed;

public interface RendererListener {
    void onError(Exception exception);
}
