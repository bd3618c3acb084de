/*
 * Stores and reads movie data taken from JSON: the base movie URL, coming-soon, trailer and
 * billboard lists, movie lookup by id, and the session's profile, token and settings, plus several
 * clear operations.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

public interface UserDataSource {

    void storeBaseMovieUrl(JSONObject jsonObject);

    Movie findMovieById(String idMovie);

    boolean saveComingSoon(JSONObject sourceJO);
    boolean saveTrailers(JSONObject sourceJO);
    boolean saveBillboard(JSONObject sourceJO);
    void clearAll();
    void clear();
    void clearCache();

    List<Movie> getPhotos();
    List<Movie> getFriends();
    List<Movie> getGroups();

    void clearSession();
    JSONObject getProfile();

    String getToken();
    JSONObject getSettings();
}
