/*
 * Describes one theater filter by type, name, message and a list of values. The three constants
 * are the type strings used in the code; TheaterRepositoryImpl passes FAVORITE_THEATERS when it
 * saves a favorite theater.
 */
package unnamed;

import java.util.List;

public class TheaterFilter {
    public static final String CLOSE_THEATERS = "close_theaters";
    public static final String FAVORITE_THEATERS = "favorite_theaters";
    public static final String CHAINS = "chains";

    private String type;
    private String name;
    private String message;
    /**
     * A raw List, so the compiler doesn't check its elements and callers have to cast what they
     * read from it.
     */
    private List valuesList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List getValuesList() {
        return valuesList;
    }

    public void setValuesList(List valuesList) {
        this.valuesList = valuesList;
    }


}
