/*
 * Turns a seat map response into its showtime id, its seats and its messages. parseJson overwrites
 * all three fields from one object, and the getters and setters expose them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeatMapData {
    private String id;
    private List<Message2> messages;
    private List<Seat> seats;

    public String getId() {
        return this.id;
    }

    public void setId(String str) {
        this.id = str;
    }

    public List<Seat> getSeats() {
        return this.seats;
    }

    public void setSeats(List<Seat> list) {
        this.seats = list;
    }

    public List<Message2> getMessages() {
        return this.messages;
    }

    public void setMessages(List<Message2> list) {
        this.messages = list;
    }

    /**
     * Throws JSONException when "movieTimeId", "seats" or "messages" is missing or of the wrong
     * type. The fields are set in order, so a missing "messages" leaves id and seats already
     * replaced.
     */
    public void parseJson(JSONObject jSONObject) throws JSONException {
        this.id = jSONObject.getString("movieTimeId");
        this.seats = new ArrayList();
        JSONObject jSONObject2 = jSONObject.getJSONObject("seats");
        Iterator keys = jSONObject2.keys();
        while (keys.hasNext()) {
            String str = (String) keys.next();
            // Entries whose value is not an object are skipped. Each kept key names its Seat,
            // which then reads its own fields.
            if (jSONObject2.get(str) instanceof JSONObject) {
                Seat seat = new Seat(str);
                seat.parseJson((JSONObject) jSONObject2.get(str));
                this.seats.add(seat);
            }
        }
        this.messages = new ArrayList();
        JSONArray jSONArray = jSONObject.getJSONArray("messages");
        // An empty "messages" array leaves an empty list, not null.
        for (int i = 0; i < jSONArray.length(); i++) {
            Message2 message = new Message2();
            message.fromJson(jSONArray.getJSONObject(i));
            this.messages.add(message);
        }
    }
}
