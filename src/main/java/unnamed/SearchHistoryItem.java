/*
 * Holds one search-history entry: the id, name and type of the chosen result, plus a URL for news.
 * The detail fragment fills it in and saves it through its presenter. In the shown code the type
 * is "movie_type", "person_type" or "news_type".
 */
package unnamed;

public class SearchHistoryItem {
    private String id;
    private String type;
    private String name;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

}
