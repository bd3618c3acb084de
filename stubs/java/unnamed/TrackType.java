// Stand-in for the JW Player SDK's track kinds (not served on Maven Central), under the name the island files use.
package unnamed;

public enum TrackType {
    CAPTIONS
}
