package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que representa un Item que sera utilizado para mostrar los totales de una reserva y hacer un pago final
 * El objeto tiene los campos:
 * type: String : Constante que identifica el tipo. TYPE_SEAT, TYPE_COMBO, TYPE_SOUVENIR
 * subType:	String : Subtipo del item.
 * name:	String:	Nombre / Descripción del item
 * desc:	String:	Descripción adicional del item
 * amount:	Double:	Cantidad económica correspondiente al item
 * rowNumber:	int:	Rownumber de referencia del item
 *
 */
public class PaymentItem {

    /**
     * Reservation.countItemsByType compares these values without regard to case.
     */
    public final static String TYPE_COMBO = "combo";
    public final static String TYPE_SEAT = "seat";
    public final static String TYPE_SOUVENIR = "souvenir";

    private int rowNumber;

    private int quantity;

    private String type;

    private String subType;

    private String name;

    private double amount;

    private String desc;


    public PaymentItem() {

    }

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
     * Copies all seven fields, quantity included. source must not be null.
     */
    public void copyFrom(PaymentItem source) {
        setRowNumber(source.getRowNumber());
        setType(source.getType());
        setName(source.getName());
        setSubType(source.getSubType());
        setAmount(source.getAmount());
        setDesc(source.getDesc());
        setQuantity(source.getQuantity());
    }

    /**
     * Requires "rowNumber", "type", "name" and "amount". Missing optional keys leave earlier
     * values in place rather than clearing them.
     */
    public void fromJson(JSONObject objJson) throws JSONException {

        setRowNumber(objJson.getInt("rowNumber"));
        setType(objJson.getString("type"));

        // This only tests presence. Unlike "desc" below, an explicit null is not skipped here.
        if (objJson.has("subtype")) {

            setSubType(objJson.getString("subtype"));
        }

        setName(objJson.getString("name"));
        setAmount(objJson.getDouble("amount"));

        if (!objJson.isNull("desc")) {
            setDesc(objJson.getString("desc"));
        }

        // Quantity is never read from JSON, so every parsed item starts at 1.
        setQuantity(1);
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
