// Stand-in for a third-party SDK's key setup (most likely the chat SDK's account-key init; not served on Maven Central), under the name the app calls it by.
package unnamed;

public class ServiceKeys {

    public static void setApiKey(String apiKey) {
    }
}
