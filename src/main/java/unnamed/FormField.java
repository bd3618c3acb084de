/*
 * FormField describes one dynamic form input sent by the server: code, label, description,
 * required flag, type, length limits and option values. It also holds state set by callers: the
 * current value, a parent item and a key list. A field is created either from a code and then
 * filled by parseJson, or by copying another field. Card and Platino build their extraFields lists
 * this way, using each JSON key as the code.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FormField {

    /**
     * These are names for the "input" and "select" types. parseJson stores the type string as
     * received and does not check it against them.
     */
    public static String TYPE_INPUT = "input";
    public static String TYPE_SELECT = "select";

    private String code;
    private boolean required;
    private String name;
    private String desc;
    private boolean repeatForEach;
    private String defaultValue;
    private String type;
    private int minLength;
    private int maxLength;
    private JSONObject values;
    private String currentValue;
    private String parentItem;
    private ArrayList<String> listKeys;

    /**
     * Scalars are copied by value, but the values JSONObject and the listKeys list are the same
     * objects as in the source. Changing either one through the copy also changes the original.
     * currentValue is not copied, so the copy starts with it null.
     */
    public FormField(FormField field){
        this.code = field.getCode();
        this.required = field.isRequired();
        this.name = field.getName();
        this.desc = field.getDesc();
        this.repeatForEach = field.isRepeatForEach();
        this.defaultValue = field.getDefaultValue();
        this.type = field.getType();
        this.minLength =  field.getMinLength();
        this.maxLength = field.getMaxLength();
        this.setValues(field.getValues());
        this.setParentItem(field.getParentItem());
        this.setListKeys(field.getListKeys());
    }

    public FormField(String code){
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isRepeatForEach() {
        return repeatForEach;
    }

    public void setRepeatForEach(boolean repeatForEach) {
        this.repeatForEach = repeatForEach;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public JSONObject getValues() {
        return values;
    }

    public void setValues(JSONObject values) {
        this.values = values;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public String getParentItem() {
        return parentItem;
    }

    public void setParentItem(String parentItem) {
        this.parentItem = parentItem;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public ArrayList<String> getListKeys() {
        return listKeys;
    }

    public void setListKeys(ArrayList<String> listKeys) {
        this.listKeys = listKeys;
    }

    /**
     * Only "required", "name" and "type" are mandatory; getBoolean and getString throw
     * JSONException when they are missing. All other keys are optional and leave the current value
     * when absent.
     */
    public void parseJson(JSONObject response) throws JSONException{

        this.required = response.getBoolean("required");
        this.name = response.getString("name");

        if(!response.isNull("desc"))
            this.desc = response.getString("desc");

        // Only the key's presence is checked here. A key present with a null value reaches
        // getBoolean, which throws JSONException.
        if(response.has("repeatForEach"))
            this.repeatForEach = response.getBoolean("repeatForEach");

        // The JSON key is "default", stored in defaultValue because "default" is a Java keyword.
        if(!response.isNull("default"))
            this.defaultValue = response.getString("default");

        this.type = response.getString("type");

        // When "minLength" or "maxLength" is absent, the limit stays at its int default of 0
        // unless it was set earlier.
        if(response.has("minLength"))
            this.minLength = response.getInt("minLength");

        if(response.has("maxLength"))
            this.maxLength = response.getInt("maxLength");

        // values is replaced only by a non-null object. Otherwise the previous reference, possibly
        // shared with a copied field, is kept.
        if (response.has("values") && !response.isNull("values"))
            this.setValues(response.getJSONObject("values"));
    }
}
