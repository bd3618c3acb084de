/*
 * Supplies News asynchronously through a callback, with cache clearing and full refresh.
 */
package unnamed;

public interface NewsRepository {
    void getNews(NewsCallback callback);
    void clearCache();
    void refresh();

    interface NewsCallback {
        void onSuccess(News news);
        void onError(String message);
    }
}
