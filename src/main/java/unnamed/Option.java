/*
 * Selectable filter option with an id, a name and an active flag.
 */
package unnamed;

public class Option {

    /**
     * Static fields shared by all callers, not part of any one option's state.
     */
    public static String YES = "Yes";
    public static String NO = "No";

    private String id;
    private String name;
    private boolean isActive;

    /**
     * Goes through the setters, so any logic later added to them also applies to construction.
     */
    public Option(String id, String name, boolean isActive) {
        setId(id);
        setName(name);
        setActive(isActive);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }
}
