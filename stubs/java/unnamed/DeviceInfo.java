// Stand-in for the JW Player SDK's device description (not served on Maven Central), under the name the island files use.
package unnamed;

public class DeviceInfo {
    public DeviceInfo(String appName, String packageName, String versionName, String androidId, String model,
            boolean closedCaptioningEnabled, boolean touchExplorationEnabled, String codecNames) {
    }
}
