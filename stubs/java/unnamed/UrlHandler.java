// Stand-in for the JW Player SDK's URL handler interface (not served on Maven Central), under the name the island files use.
package unnamed;

public interface UrlHandler {
    void openUri(String uri);
}
