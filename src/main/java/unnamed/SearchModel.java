/*
 * Declares the data contract for the search screen, which SearchRepository implements. A caller
 * starts with search; the theater, per-type and favorite calls then work from what that search
 * stored. Results and errors come back through the nested callback interfaces rather than as
 * return values, so the caller passes a callback to each operation that reports them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public interface SearchModel {

    interface ErrorCallback {
        void onError(String message);
    }

    interface SearchCallback {
        void onErrorResource(String message, int resource);
        void onError(String message);
        /**
         * Receives all four lists in one call; SearchRepository follows it with onErrorResource.
         */
        void onResultsLoaded(ArrayList<PersonItem> people, ArrayList<Movie2> movies, ArrayList<TheaterHit> theaters, ArrayList<NewsItem> newsItems);
    }

    interface TypedResultsCallback {
        void onError(String message);
        void onPersonsLoaded(ArrayList<PersonItem> people);
        void onMessage(String message);
        void onMoviesLoaded(ArrayList<Movie2> movies);
        void onTheatersLoaded(ArrayList<TheaterHit> theaters);
        void onNewsLoaded(ArrayList<NewsItem> newsItems);
    }

    interface TheatersCallback {
        void onTheatersLoaded(ArrayList<TheaterHit> theaters);
    }

    void loadTheaters(boolean showAll, TheatersCallback callback);
    void deliverQuery(ErrorCallback callback);
    void search(String text, SearchCallback callback);
    void fetchTypeResults(String type, TypedResultsCallback callback);
    void saveValue(String key, SearchHistoryItem item);
    List<SearchState> getFavorites();
    void toggleFavorite(TheaterHit theater);
    int getCount();
    void clearCache();
    void reload();
}
