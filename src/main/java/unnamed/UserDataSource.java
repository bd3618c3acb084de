package unnamed;

import java.util.List;

import org.json.JSONObject;

public interface UserDataSource {

    void saveProfile(JSONObject jsonObject);

    Movie getMovie(String idMovie);

    boolean loadGroups(JSONObject sourceJO);
    boolean loadPhotos(JSONObject sourceJO);
    boolean loadFriends(JSONObject sourceJO);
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
