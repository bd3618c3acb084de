package unnamed;

/**
 * Tells whether the device has a network connection.
 */
public interface InternetVerifier {

    boolean isOnline();

    boolean isConnected();
}
