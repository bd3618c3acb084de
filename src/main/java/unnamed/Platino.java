/*
 * Platino holds an id, a name, a platino flag and a list of extra FormField inputs, all parsed
 * from JSON. Its extraFields handling matches Card's: each nested object under "extraFields"
 * becomes a FormField named by its key. Every key is optional, and an absent key leaves the
 * previous value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Platino {

    private String id;
    private String name;
    private boolean platino;
    private List<FormField> extraFields;

    public boolean isPlatino() {
        return platino;
    }

    public void setPlatino(boolean platino) {
        this.platino = platino;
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

    public List<FormField> getExtraFields() {
        return extraFields;
    }

    public void parseJson(JSONObject response) throws JSONException {

        if(!response.isNull("id"))
            setId(response.getString("id"));

        if(!response.isNull("name"))
            setName(response.getString("name"));

        // Both presence and non-null are checked, so a missing or null "platino" leaves the flag
        // at false, or at its earlier value.
        if (response.has("platino") && !response.isNull("platino"))
            setPlatino(response.getBoolean("platino"));

        if (!response.isNull("extraFields")) {

            // The list is rebuilt on each parse that has "extraFields". Non-object entries are
            // skipped, and each key becomes a FormField code.
            extraFields = new ArrayList<>();
            JSONObject jsonExtraFields = response.getJSONObject("extraFields");

            Iterator<String> keys = jsonExtraFields.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (jsonExtraFields.get(key) instanceof JSONObject) {
                    FormField formField = new FormField(key);
                    formField.parseJson((JSONObject) jsonExtraFields.get(key));
                    extraFields.add(formField);
                }
            }
        }
    }
}
