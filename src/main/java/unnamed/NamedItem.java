/*
 * Minimal pair of a string id and a name, with plain accessors and no other logic.
 */
package unnamed;

public class NamedItem {

	private String id;

    public String getId() { 
        return id; 
    }
    public void setId(String value) { 
        this.id = value; 
    }

	private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
