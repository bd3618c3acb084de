// Stand-in for the Zopim chat SDK's message row model (not served on Maven Central), under the name the island files use.
package unnamed;

import java.io.File;

public class MessageItem extends ChatItem<MessageItem> {
    public boolean failed;
    public File attachmentPath;
    public int progress;
}
