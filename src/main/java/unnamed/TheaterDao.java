/*
 * Storage contract for the theater payload: save, clear, and read it as theaters, chains or JSON.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

public interface TheaterDao {

    void clear();

    void save(String theaters);

    Theater parseTheater(String theaterJson);

    List<Theater> getTheaters();

    List<TheaterChain> getChains();

    JSONObject getTheatersJson();

    void clearStorage();
}
