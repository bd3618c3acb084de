/*
 * Keeps one theater JSON payload in shared preferences under a single key and reads it back as
 * theaters, as chains with their theaters, or as the raw JSON object. Each method opens a new
 * SharedPreferencesStore on the held context, so nothing is cached between calls. A payload must
 * be stored with save before any getter can return data, and it needs the keys theatersOrder,
 * theaters, chainsOrder and chains. JSON failures in the three getters become null instead of
 * exceptions.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesTheaterDao implements TheaterDao {
    final Context context;
    /**
     * The one preferences key that every read and write in this class uses.
     */
    private static final String KEY_THEATERS = "theaters_entities";

    public PreferencesTheaterDao(final Context context) {
        this.context = context;
    }

    @Override
    public void clear() {
        // Writes null in place of the stored payload; clearStorage below does exactly the same.
        new SharedPreferencesStore(context).putString(KEY_THEATERS, null);
    }

    @Override
    public void save(String theaters) {
        // A null argument leaves the stored payload as it is instead of erasing it; clear is the
        // way to erase it.
        if (theaters == null) return;
        new SharedPreferencesStore(context).putString(KEY_THEATERS, theaters);
    }

    @Override
    public List<Theater> getTheaters() {
        SharedPreferencesStore preferences = new SharedPreferencesStore(context);
        try {
            // Any failure from here on, such as unparsable text or a missing key, is logged and
            // the method returns null.
            JSONObject response = new JSONObject(preferences.getString2(KEY_THEATERS));
            JSONArray theatersOrder = response.getJSONArray("theatersOrder");
            JSONObject theaters = response.getJSONObject("theaters");
            List<Theater> loadedTheaters = TheaterUtils.loadTheaters(context, theatersOrder, theaters);
            return loadedTheaters;
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        }
        return null;
    }

    @Override
    public JSONObject getTheatersJson() {
        SharedPreferencesStore preferences = new SharedPreferencesStore(context);
        try {
            JSONObject response = new JSONObject(preferences.getString2(KEY_THEATERS));
            return response;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void clearStorage() {
        new SharedPreferencesStore(context).putString(KEY_THEATERS, null);
    }

    @Override
    public List<TheaterChain> getChains() {
        SharedPreferencesStore preferences = new SharedPreferencesStore(context);
        try {
            JSONObject response = new JSONObject(preferences.getString2(KEY_THEATERS));
            List<TheaterChain> data = new ArrayList<>();
            // chainsOrder lists chain ids in order, and each id is looked up as a key of the
            // chains object, so the result keeps chainsOrder's order.
            JSONArray chainsIds = response.getJSONArray("chainsOrder");
            JSONObject chains = response.getJSONObject("chains");
            int size = chainsIds.length();
            for (int i = 0; i < size; i++) {
                Gson gson = new Gson();
                TheaterChain chain = gson.fromJson(chains.getJSONObject(chainsIds.getString(i)).toString(), TheaterChain.class);
                // Stored theaters are read again for each chain; if they can't be loaded, the
                // whole result is null rather than a partial list.
                List<Theater> theaterEntities = getTheaters();
                if (theaterEntities == null) {
                    return null;
                }
                List<Theater> temp = new ArrayList<>();
                for (int j = 0; j < theaterEntities.size(); j++) {
                    Theater theaterEntity = theaterEntities.get(j);
                    // Matching is by exact chain id. With chainsOrder [a, b] and theaters whose
                    // chain ids are a, a and c, chain a gets two theaters, b gets an empty list,
                    // and the c theater is left out.
                    if (theaterEntity.getMovieTheaterChainId().equals(chain.getId())) {
                        temp.add(theaterEntity);
                    }
                }
                chain.setTheaters(temp);
                data.add(chain);
            }
            return data;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public Theater parseTheater(String theaterJson) {
        // Gson maps JSON keys onto Theater fields by name, and parse errors are not caught here.
        Gson gson = new Gson();
        Theater theater = gson.fromJson(theaterJson, Theater.class);
        return theater;
    }

}
