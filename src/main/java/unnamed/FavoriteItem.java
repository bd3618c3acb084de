/*
 * Plain record of a favorite with id, name, timestamp and url strings, plus shared key constants.
 */
package unnamed;

public class FavoriteItem {
    public static final String FAVORITE_THEATERS_KEY = "favorite_theaters";
    public static final String FAVORITE_MOVIE_KEY = "favorite_movie";
    /**
     * Holds the same string as FAVORITE_THEATERS_KEY, so anything keyed by either constant reads
     * and writes one shared entry.
     */
    public static final String FAVORITE_THEATERS_LIST_KEY = "favorite_theaters";
    public static final String TAG_FAVORITE_MOVIES_KEY ="tag_peliculas_fav";
    private String id;
    private String name;
    /**
     * Kept as a raw string; no parsing or format check happens here.
     */
    private String timeStamp;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
