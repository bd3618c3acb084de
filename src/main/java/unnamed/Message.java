/*
 * One server message with a type and a text. Reservation.fromJson builds one for each "messages"
 * entry. The TYPE_ constants name the expected types, but fromJson stores any "type" string as
 * given.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {

    public final static String TYPE_ERROR = "error";
    public final static String TYPE_INFO = "info";
    public final static String TYPE_WARNING = "warning";

    private String type;
    private String message;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Both keys are required, and a missing one raises JSONException.
     */
    public void fromJson(JSONObject objJson) throws JSONException
    {
        this.type = objJson.getString("type");
        this.message = objJson.getString("message");
    }
}
