/*
 * Loads News from an in-memory cache first, then from the network, then from stored JSON. getNews
 * returns the cached News when one is set. Offline, it parses the stored JSON; online, it requests
 * the detail for the user's city, saves the raw response and parses it, and falls back to the
 * stored JSON on a network error. Each successful parse becomes the new cache until clearCache or
 * refresh runs.
 */
package unnamed;

import org.json.JSONObject;

public class NewsRepositoryImpl implements NewsRepository {
    private final ApiService restServiceApi;
    private final AppSettings userPreferencesDAO;
    private NewsStorage newsDAO;
    private StringProvider stringProvider;
    private InternetVerifier internetVerifier;
    private News newsCached = null;

    public NewsRepositoryImpl(
            StringProvider stringProvider,
            InternetVerifier internetVerifier,
            ApiService restService,
            AppSettings userPreferencesDAO,
            NewsStorage newsDAO) {
        this.stringProvider = stringProvider;
        this.internetVerifier = internetVerifier;
        this.restServiceApi = restService;
        this.userPreferencesDAO = userPreferencesDAO;
        this.newsDAO = newsDAO;
    }

    @Override
    public void refresh() {
        // Unlike clearCache, this also wipes the stored JSON, so a later offline load has nothing
        // to fall back on.
        clearCache();
        newsDAO.clear();
    }

    @Override
    public void clearCache() {
        this.newsCached = null;
    }

    @Override
    public void getNews(final NewsCallback callback) {
        if (newsCached == null) {
            if (!internetVerifier.isConnected()) {
                getAllNewsFromDAO(callback);
            } else {
                String city = userPreferencesDAO.getUserProfile().getCity().getId();
                // With no city id no request is made, and the caller gets the no-city error.
                if(city == null) {
                    callback.onError(stringProvider.getString(R.string.error_no_city));
                    return;
                }
                restServiceApi.getDetail(city, new ApiService.ResponseHandler<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // The raw response is saved before parsing, so a response that fails
                            // to parse is still stored while the caller gets the parse error.
                            newsDAO.save(response);
                            newsCached = NewsParser.parseNews(response);
                            callback.onSuccess(newsCached);

                        } catch (Exception e) {
                            callback.onError(stringProvider.getString(R.string.error_parse));
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        // Any API error is covered by the stored copy; the caller sees an error
                        // only if that copy is missing or cannot be parsed.
                        getAllNewsFromDAO(callback);
                    }
                });
            }

        } else {
            callback.onSuccess(newsCached);
        }
    }

    private void getAllNewsFromDAO(NewsCallback callback) {
        JSONObject news = newsDAO.load();

        if (news != null) {
            try {
                newsCached = NewsParser.parseNews(news);
                callback.onSuccess(newsCached);
            } catch (Exception e) {
                callback.onError(stringProvider.getString(R.string.error_parse));
            }
        } else {
            // When nothing is stored, the caller gets the same parse error message as for a failed
            // parse.
            callback.onError(stringProvider.getString(R.string.error_parse));
        }
    }
}
