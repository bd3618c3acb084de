// Stand-in for the JW Player SDK's ControlBarVisibilityData event payload (not served on Maven Central); only what the island files call.
package unnamed;

public class ControlBarVisibilityData {
    public ControlBarVisibilityData(boolean visible) {
    }
}
