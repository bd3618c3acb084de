// Stand-in for the JW Player SDK's licence-key record (not served on Maven Central), under the name the island files use.
package unnamed;

public class KeyRecord implements KeyInformation {
    public KeyRecord(KeyType type, String key, long timestamp) {
    }
}
