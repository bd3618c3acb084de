/*
 * An event name plus string parameters that toJson turns into a flat JSON object. Int values are
 * stored as decimal strings, and putting a key again overwrites its value.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingEvent {

  protected String name;
  protected Map<String, String> params;

  public PendingEvent(String name) {
    this.name = name;
    this.params = new HashMap<>();
  }

  public final void put(String key, String value) {
    params.put(key, value);
  }

  public final void put(String key, int value) {
    String strValue = String.valueOf(value);
    params.put(key, strValue);
  }

  public final String getName() {
    return name;
  }

  public final JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      for (Map.Entry<String, String> eachParam : params.entrySet()) {
        json.put(eachParam.getKey(), eachParam.getValue());
      }
    } catch (JSONException e) {
      // On a JSON failure the trace is printed and the partly filled object is still returned.
      e.printStackTrace();
    }
    return json;
  }

}
