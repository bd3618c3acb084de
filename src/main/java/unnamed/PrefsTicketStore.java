/*
 * Keeps all ticket data as one JSON string in shared preferences under STORAGE_KEY and reads it
 * back on demand. saveTickets writes the whole text, and each reader parses it again from scratch.
 * The "compras" array becomes Ticket objects through Gson, and the "legals" object is returned as
 * is. A new SharedPreferencesStore is made for every call, so the class holds no state beyond the
 * context. Readers report failure by returning null instead of throwing.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefsTicketStore implements TicketStore {
    public static final String STORAGE_KEY = "tickets_entities";

    final Context context;

    public PrefsTicketStore(Context context) {
        this.context = context;
    }

    @Override
    public boolean saveTickets(String ticketsJson) {
        // A null input is rejected with false. Any other string replaces the stored data as a
        // whole.
        if (ticketsJson == null)
            return false;

        SharedPreferencesStore sharedPreferencesStore= new SharedPreferencesStore(context);
        sharedPreferencesStore.putString(STORAGE_KEY, ticketsJson.toString());

        return true;
    }

    @Override
    public List<Ticket> getTickets() {
        SharedPreferencesStore sharedPreferencesStore= new SharedPreferencesStore(context);
        // Any exception, for example stored text that is not JSON or has no "compras" array, makes
        // the method return null rather than a partial list.
        try {
            JSONObject ticketsJson = new JSONObject(sharedPreferencesStore.getString2(STORAGE_KEY));
            List<Ticket> tickets = new ArrayList<>();
            JSONArray array = ticketsJson.getJSONArray("compras");
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject ticketJson = array.getJSONObject(i);
                Ticket t = gson.fromJson(ticketJson.toString(), Ticket.class);
                tickets.add(t);
            }
            return tickets;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public JSONObject getLegals() {
        SharedPreferencesStore sharedPreferencesStore = new SharedPreferencesStore(context);
        try {
            String ticketStr = sharedPreferencesStore.getString2(STORAGE_KEY);
            // Only JSONException is caught here, so the null check guards the parse. A missing
            // "legals" key also yields null.
            if (ticketStr != null)
                return new JSONObject(ticketStr).getJSONObject("legals");
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public JSONObject getTicketsJson() {
        SharedPreferencesStore sharedPreferencesStore = new SharedPreferencesStore(context);
        try {
            return new JSONObject(sharedPreferencesStore.getString2(STORAGE_KEY));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void clear() {
        SharedPreferencesStore sharedPreferencesStore= new SharedPreferencesStore(context);
        // Writes null under the key instead of removing the entry.
        sharedPreferencesStore.putString(STORAGE_KEY, null);
    }


    @Override
    public Ticket getTicketById(String ticketId) {
        SharedPreferencesStore sharedPreferencesStore= new SharedPreferencesStore(context);
        try {
            JSONObject ticketsJson = new JSONObject(sharedPreferencesStore.getString2(STORAGE_KEY));
            List<Ticket> tickets = new ArrayList<>();
            JSONArray array = ticketsJson.getJSONArray("compras");
            Gson gson = new Gson();
            Ticket t = null;
            int i = 0;
            boolean find = false;
            // Linear search that stops at the first ticket whose id equals ticketId, so with
            // duplicate ids the earliest one wins. Null comes back when none matches or parsing
            // fails.
            while (i < array.length() && !find) {
                JSONObject ticketJson = array.getJSONObject(i);
                Ticket candidate = gson.fromJson(ticketJson.toString(), Ticket.class);
                if (candidate.getId().equals(ticketId)) {
                    find = true;
                    t = candidate;
                }
                i++;
            }

            return t;
        } catch (Exception e) {
            return null;
        }
    }
}
