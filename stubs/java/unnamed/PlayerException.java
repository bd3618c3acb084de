// Stand-in for the JW Player SDK's player exception (not served on Maven Central), under the name the island files use.
package unnamed;

public class PlayerException extends Exception {
    public PlayerException(String message, Exception cause) {
        super(message, cause);
    }
}
