// Stand-in for the JW Player SDK's JavaScript bridge (not served on Maven Central), under the name the island files use.
package unnamed;

public interface EventDispatcher {
    void dispatch(String javascript);

    void runJavascript(String javascript);
}
