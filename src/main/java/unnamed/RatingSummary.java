/*
 * Holds five rating values as strings behind accessors whose names differ from the fields.
 * getAverage reads avg, getCount reads c, getItemId reads i, getLastValue reads l and getPercent
 * reads p.
 */
package unnamed;

public class RatingSummary {
    private String avg;
    private String c;
    private String i;
    private String l;
    private String p;


    public String getLastValue() {
        return l;
    }


    public String getAverage() {
        return avg;
    }


    public String getCount() {
        return c;
    }


    public String getItemId() {
        return i;
    }


    public String getPercent() {
        return p;
    }

    /**
     * Each setter writes the field that its same-named getter reads; for example, setPercent
     * stores into p.
     */
    public void setAverage(String value) {
        this.avg = value;
    }

    public void setPercent(String percent) {
        this.p = percent;
    }

    public void setLastValue(String lastValue) {
        this.l = lastValue;
    }
    public void setItemId(String itemId) {
        this.i = itemId;
    }

    public void setCount(String count) {
        this.c = count;
    }
}
