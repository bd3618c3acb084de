/*
 * Card holds the details of one stored payment card, filled from a server JSON object by
 * parseJson. Each scalar key is copied only when the key is present and not null, so a missing key
 * leaves the earlier value in place. The "extraFields" object becomes a list of FormField
 * instances, one per nested object, each named by its key. CardAdapter reads the last four digits
 * to label the card in a list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Card {

    private String id;
    private String bin;
    private String last4;
    private String expirationMonth;
    private String expirationYear;
    private String brand;
    private List<FormField> extraFields;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public String getLast4() {
        return last4;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public void setExpirationMonth(String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(String expirationYear) {
        this.expirationYear = expirationYear;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public List<FormField> getExtraFields() {
        return extraFields;
    }

    /**
     * A malformed value throws JSONException partway through. Fields assigned before that point
     * keep their new values, because nothing is rolled back.
     */
    public void parseJson(JSONObject response) throws JSONException{
        if(!response.isNull("id"))
            setId(response.getString("id"));

        if(!response.isNull("bin"))
            setBin(response.getString("bin"));

        if(!response.isNull("last4"))
            setLast4(response.getString("last4"));

        if(!response.isNull("expirationMonth"))
            setExpirationMonth(response.getString("expirationMonth"));

        if(!response.isNull("expirationYear"))
            setExpirationYear(response.getString("expirationYear"));

        if(!response.isNull("brand"))
            setBrand(response.getString("brand"));

        if (!response.isNull("extraFields")) {

            // A new list replaces any earlier one, so parsing twice does not add fields twice.
            // When "extraFields" is null or absent, the previous list (null at first) is kept.
            extraFields = new ArrayList<>();

            JSONObject jsonExtraFields = response.getJSONObject("extraFields");
            Iterator<String> keys = jsonExtraFields.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Entries whose value is not a JSON object, such as a string or number, are
                // skipped without error. The entry's key becomes the FormField code.
                if (jsonExtraFields.get(key) instanceof JSONObject) {
                    FormField formField = new FormField(key);
                    formField.parseJson((JSONObject) jsonExtraFields.get(key));
                    extraFields.add(formField);
                }
            }
        }
    }
}
