package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One entry of a menu list (account, profile, contact options): an action id, an optional icon,
 * a title and a subtitle.
 */
public class Contact {

    private final int id;
    private final Drawable icon;
    private final String title;
    private final String subtitle;

    public Contact(int id, Drawable icon, String title, String subtitle) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getId() {
        return id;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
