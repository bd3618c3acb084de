// Stand-in for the JW Player SDK's licence-key kinds (not served on Maven Central), under the name the island files use.
package unnamed;

public enum KeyType {
    LEGACY_ADS
}
