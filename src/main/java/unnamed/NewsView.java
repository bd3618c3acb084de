/*
 * Callbacks the presenter uses to show news, the spinner and errors.
 */
package unnamed;

public interface NewsView {
    void showNews(News news);
    void showLoading(boolean active);
    void showError(String message);
}
