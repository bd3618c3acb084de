/*
 * Mutable row model for NotificationAdapter: an id for lookup, a title and content to display, and
 * the checked flag that the row switch reads and writes.
 */
package unnamed;

public class NotificationItem {
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;


    private String title, content;
    private boolean check;
    private int id;

    public NotificationItem(int id, String title, String content, boolean check){
        this.title = title;
        this.content = content;
        this.check = check;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isChecked() {
        return check;
    }

    /**
     * The adapter's switch listener calls this, so the item follows the switch without a rebind.
     */
    public void setChecked(boolean check) {
        this.check = check;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
