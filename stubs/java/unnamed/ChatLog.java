// Stand-in for the Zopim chat SDK's ChatLog (not served on Maven Central); the island files only take its class name.
package unnamed;

public class ChatLog {
}
