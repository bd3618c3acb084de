// Stand-in for the JW Player SDK's feature flags (not served on Maven Central), under the name the island files use; every flag keeps its default.
package unnamed;

public final class FeatureFlags {
    public static boolean isEnabled(int flag, boolean defaultValue) {
        return defaultValue;
    }
}
