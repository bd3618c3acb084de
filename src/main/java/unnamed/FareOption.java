/*
 * Describes one purchasable option within a seat, combo or souvenir category: its price, currency,
 * allowed values, optional extra form fields, and the quantity and selected index the buyer has
 * chosen. The id comes from the constructor. fromJson fills the catalog data from a server object
 * and resets the selection state. MovieTimeInfo.updateQuantity later reads categorieItem and id to
 * find the option and writes quantity and indexValue back when a change fits the category limit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FareOption {
    private String name;
    private String imagen;
    private String desc;
    private List<Integer> values;
    private String type;
    private String currency;
    private Double unitPrice;
    /**
     * Must hold seats, combos or souvenirs for MovieTimeInfo.updateQuantity to accept a change,
     * and must be non-null when that method runs; fromJson never reads it.
     */
    private String categorieItem;
    private List<FormField> extraFields;
    private CurrencyFormat currencyBean;
    private int quantity;
    private int indexValue;
    private boolean isSupersaver = false;
    private boolean isSelected = false;
    private String id;
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isSupersaver() {
        return isSupersaver;
    }

    public void setSupersaver(boolean supersaver) {
        isSupersaver = supersaver;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The id is not read from JSON, so it must be supplied here; it is the key changeQuantity
     * matches against the category's items.
     */
    public FareOption(String id){
        this.id = id;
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

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<Integer> getValues() {
        return values;
    }

    public void setValues(List<Integer> values) {
        this.values = values;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public List<FormField> getExtraFields() {
        return extraFields;
    }

    public void setExtraFields(List<FormField> extraFields) {
        this.extraFields = extraFields;
    }

    public CurrencyFormat getCurrencyBean() {
        return currencyBean;
    }

    public void setCurrencyBean(CurrencyFormat currencyBean) {
        this.currencyBean = currencyBean;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getIndexValue() {
        return indexValue;
    }

    public void setIndexValue(int indexValue) {
        this.indexValue = indexValue;
    }

    public String getCategorieItem() {
        return categorieItem;
    }

    public void setCategorieItem(String categorieItem) {
        this.categorieItem = categorieItem;
    }

    public void fromJson(JSONObject mObject) throws JSONException{
        // Each parse clears the buyer's choice, so reloading prices resets quantity and selected
        // index to zero.
        this.indexValue = 0;
        this.quantity = 0;
        // name, values, type, currency and unitPrice are required; a missing one throws
        // JSONException and leaves the object partly filled.
        this.name = mObject.getString("name");

        // The image string is stored in both image and imagen through two checks. org.json's
        // isNull is also true for an absent key, so a missing desc or image keeps the earlier
        // value instead of throwing.
        if(mObject.has("image") && !mObject.isNull("image")) {
            this.image = mObject.getString("image");
        }

        if (!mObject.isNull("desc")){
            this.desc = mObject.getString("desc");
        }
        if (!mObject.isNull("image")) {
            this.imagen = mObject.getString("image");
        }

        // Always rebuilt, so values from an earlier parse never mix in.
        this.values = new ArrayList<>();
        JSONArray jsonValues = mObject.getJSONArray("values");
        for (int i=0; i<jsonValues.length(); i++){
            this.values.add(jsonValues.getInt(i));
        }


        this.type = mObject.getString("type");

        this.currency = mObject.getString("currency");

        this.unitPrice = mObject.getDouble("unitPrice");

        // If the key is absent the current flag is kept, which is false on a new object; a key
        // that is present but null makes getBoolean throw.
        if (mObject.has("isSupersaver")) {
            this.isSupersaver = mObject.getBoolean("isSupersaver");
        }

        // Only object-valued entries become FormField instances, each named by its key; entries of
        // other types are skipped. If extraFields is absent or null the existing list is kept,
        // which is null on a fresh instance.
        if (!mObject.isNull("extraFields")) {
            extraFields = new ArrayList<>();
            JSONObject extras = mObject.getJSONObject("extraFields");
            Iterator<?> keys = extras.keys();
            while( keys.hasNext() ){
                String key = (String)keys.next();
                if ( extras.get(key) instanceof JSONObject ) {
                    FormField extra = new FormField(key);
                    extra.parseJson( (JSONObject) extras.get(key) );
                    extraFields.add(extra);
                }
            }
        }
    }
}
