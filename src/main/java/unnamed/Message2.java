/*
 * Holds one server message, its type and its text, both read by fromJson from an object that must
 * carry both keys; the type string is stored as received, whether or not it matches one of the
 * three constants.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class Message2 {
    public static final String TYPE_INFO = "info";
    public static final String TYPE_WARNING = "warning";
    public static final String TYPE_ERROR = "error";

    private String type;
    private String message;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void fromJson(JSONObject mObject) throws JSONException {
        setType(mObject.getString("type"));
        setMessage(mObject.getString("message"));
    }
}
