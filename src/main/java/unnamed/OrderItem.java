/*
 * Represents one line of a payment breakdown, such as a seat, combo, souvenir or charge, read from
 * JSON. Its quantity is raised by the grouping in PaymentMethod when identical lines merge.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderItem {
    public static final String TYPE_SEAT = "seat";
    public static final String TYPE_COMBO = "combo";
    public static final String TYPE_SOUVENIR = "souvenir";

    private int rowNumber;
    private String type;
    private String name;
    private double amount;
    private String desc;
    private String subType;
    private int quantity;

    public int getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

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

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * Copies every field, so grouping can change quantity and desc on the copy without touching
     * the parsed item.
     */
    public void copyFrom(OrderItem mItem){
        setRowNumber(mItem.getRowNumber());
        setType(mItem.getType());
        setName(mItem.getName());
        setSubType(mItem.getSubType());
        setAmount(mItem.getAmount());
        setDesc(mItem.getDesc());
        setQuantity(mItem.getQuantity());
    }

    /**
     * rowNumber, type, name and amount are required; subtype is read from the lowercase key
     * subtype, and desc only when it is non-null.
     */
    public void fromJson(JSONObject mObject) throws JSONException{
        setRowNumber(mObject.getInt("rowNumber"));
        setType(mObject.getString("type"));
        if (mObject.has("subtype")) {
            setSubType(mObject.getString("subtype"));
        }
        setName(mObject.getString("name"));
        setAmount(mObject.getDouble("amount"));
        if (!mObject.isNull("desc")){
            setDesc(mObject.getString("desc"));
        }
        // Each parsed line counts as one unit; grouped totals come from merging lines, not from
        // the JSON.
        setQuantity(1);
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
