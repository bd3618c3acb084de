/*
 * Showtime3 is one screening parsed from JSON. Its scalar details are read as strings, together
 * with the nested movie, the theater and a list of messages. Parsing cascades into
 * Movie4.parseJson, Theater2.parseJson and Message2.fromJson in that order. Every top-level key is
 * required. A missing key or a failure in a nested parse throws JSONException, and the fields set
 * before it are left in place.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Showtime3 {
    private String id;
    private String sellingEnabled;
    private String exhibitMode;
    private String exhibitLanguage;
    private String timeZone;
    private String exhibitionDate;
    private String screenNumber;
    private Movie4 movie;
    private Theater2 theater;
    private List<Message2> messages;

    public String getId() {
        return id;
    }

    public void setId(String str) {
        this.id = str;
    }

    public String getSellingEnabled() {
        return this.sellingEnabled;
    }

    public void setSellingEnabled(String str) {
        this.sellingEnabled = str;
    }

    public String getExhibitMode() {
        return this.exhibitMode;
    }

    public String getExhibitLanguage() {
        return this.exhibitLanguage;
    }

    public String getExhibitionDate() {
        return this.exhibitionDate;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public void setTimeZone(String str) {
        this.timeZone = str;
    }

    public String getScreenNumber() {
        return this.screenNumber;
    }

    public Movie4 getMovie() {
        return this.movie;
    }

    public Theater2 getTheater() {
        return this.theater;
    }

    public List<Message2> getMessages() {
        return this.messages;
    }

    public void parseJson(JSONObject jSONObject) throws JSONException {
        this.id = jSONObject.getString("id");
        // sellingEnabled is kept as the raw string, not turned into a boolean, so callers compare
        // the text themselves.
        this.sellingEnabled = jSONObject.getString("sellingEnabled");
        this.exhibitMode = jSONObject.getString("exhibitMode");
        this.exhibitLanguage = jSONObject.getString("exhibitLanguage");
        this.timeZone = jSONObject.getString("timeZone");
        this.exhibitionDate = jSONObject.getString("exhibitionDate");
        this.screenNumber = jSONObject.getString("screenNumber");
        // New Movie4 and Theater2 objects are made on every parse, so earlier nested objects are
        // never reused or merged.
        this.movie = new Movie4();
        this.movie.parseJson(jSONObject.getJSONObject("movie"));
        this.theater = new Theater2();
        // The theater comes from the JSON key "movieTheater", not "theater".
        this.theater.parseJson(jSONObject.getJSONObject("movieTheater"));
        // Messages are parsed the same way as in MessageList. The list is replaced on each call,
        // and an empty array leaves an empty list rather than null.
        this.messages = new ArrayList();
        JSONArray jSONArray2 = jSONObject.getJSONArray("messages");
        for (int i = 0; i < jSONArray2.length(); i++) {
            Message2 message = new Message2();
            message.fromJson(jSONArray2.getJSONObject(i));
            this.messages.add(message);
        }
    }
}
