// Stand-in for the JW Player SDK's player error (not served on Maven Central), under the name the island files use; only the field they read.
package unnamed;

public class PlayerError {
    public int code;
}
