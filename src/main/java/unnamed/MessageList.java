/*
 * MessageList parses a "messages" JSON array into Message2 objects, keeping array order. Each call
 * replaces the list. A missing array or an element that is not an object throws JSONException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageList {
    private List<Message2> messages;

    public List<Message2> getMessages() {
        return messages;
    }

    public void parseJson(JSONObject jSONObject) throws JSONException {
        this.messages = new ArrayList();
        JSONArray jSONArray = jSONObject.getJSONArray("messages");
        for (int i = 0; i < jSONArray.length(); i++) {
            Message2 message = new Message2();
            message.fromJson(jSONArray.getJSONObject(i));
            this.messages.add(message);
        }
    }
}
