/*
 * Plain data holder for one saved card; PaymentMethodFragment sets the selected flag when a row is
 * tapped and reads it when saving.
 */
package unnamed;

public class PaymentCard {
    private String id;
    private String typeCC;
    private String last4;
    /**
     * False by default; a row tap sets it true only on cards whose id matches the tapped one.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeCC() {
        return typeCC;
    }

    public void setTypeCC(String typeCC) {
        this.typeCC = typeCC;
    }

    public String getLast4() {
        return last4;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
