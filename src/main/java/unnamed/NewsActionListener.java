package unnamed;

/**
 * What the news screen asks of its presenter.
 */
public interface NewsActionListener {

    void loadNews(boolean refresh);
}
