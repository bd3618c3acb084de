/*
 * Mutable holder for one string key and its string value, with no checks. ReservationSummary keeps
 * a list of these as cinema data.
 */
package unnamed;

/**
 * Help class for pair Key and Value
 */

public class KeyValue2 {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
