/*
 * Plain holder for one filter entry: a count, id, name and type, with key constants for genre and
 * audience filters.
 */
package unnamed;

public class FilterItem {
    public static final String FILTER_GENRE_KEY = "filter_genre";
    public static final String FILTER_AUDIENCE_KEY = "filter_audience";
    /**
     * Fixed at 3. Nothing in this class enforces it against count or any list of items.
     */
    public static final int MAX_FILTER_GROUPS = 3;
    private int count;
    private String id;
    private String name;
    private String type;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
