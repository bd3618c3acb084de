// Stand-in for the Zopim chat SDK's chat-log row kinds (not served on Maven Central), under the name the island files use.
package unnamed;

public enum ItemType {
    AGENT_TYPING
}
