/*
 * Connects NewsView to NewsRepository: loadNews fetches news and passes either the result or the
 * error message to the view. A refresh load first drops the cached copy and shows the spinner,
 * then hides it on either outcome; a normal load never touches the spinner.
 */
package unnamed;

public class NewsPresenter implements NewsActionListener {
    private final NewsView mView;
    private final NewsRepository mRepository;

    public NewsPresenter(NewsView mView, NewsRepository mRepository) {
        this.mView = mView;
        this.mRepository = mRepository;
    }

    @Override
    public void loadNews(final boolean refresh) {
        if (refresh) {
            mRepository.clearCache();
            mView.showLoading(true);
        }
        mRepository.getNews(new NewsRepository.NewsCallback() {
            @Override
            public void onSuccess(News news) {
                if (refresh) {
                    mView.showLoading(false);
                }
                mView.showNews(news);
            }

            @Override
            public void onError(String message) {
                if (refresh) {
                    mView.showLoading(false);
                }
                mView.showError(message);
            }
        });
    }

}
