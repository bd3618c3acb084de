// Stand-in for the JW Player SDK's player host (not served on Maven Central), under the name the island files use; they only hold it.
package unnamed;

public interface PlayerContext {
}
