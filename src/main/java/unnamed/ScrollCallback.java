/*
 * Scroll requests the list adapters send their host, each carrying a vertical pixel position.
 */
package unnamed;

public interface ScrollCallback {
    public void scrollToY(int actualY);
    public void scrollToLocation(int indexOf);
}
