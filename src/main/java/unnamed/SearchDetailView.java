/*
 * Screen operations the detail presenter drives: title and header text, one list per result type,
 * the current query and a message banner.
 */
package unnamed;

import java.util.ArrayList;

public interface SearchDetailView {
    void showTypeHeader(String text);
    void showTitle(String text);
    void showPersons(ArrayList<PersonItem> persons);
    void showMovies(ArrayList<Movie2> movies);
    void showTheaters(ArrayList<TheaterHit> theaters);
    void showNews(ArrayList<NewsItem> news);
    void setQuery(String text);
    void showMessage(String message);


}
