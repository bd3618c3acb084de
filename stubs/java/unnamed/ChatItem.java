// Stand-in for the Zopim chat SDK's chat-log row model (not served on Maven Central), under the name the island files use.
package unnamed;

public abstract class ChatItem<T extends ChatItem> {
    public String text;
    public ItemType type;

    public ChatItem() {
    }

    public ChatItem(ChatItem other) {
        this.text = other.text;
        this.type = other.type;
    }

    public void copyFrom(T other) {
        this.text = other.text;
        this.type = other.type;
    }
}
