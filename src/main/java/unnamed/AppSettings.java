/*
 * Contract for the app's stored settings object, which SettingsProvider.createPreferences builds
 * and RepositoryFactory passes into most of the repositories it creates. It mixes plain getters
 * and setters for timestamps, retry counts, session, country and payment values with JSON-backed
 * storage of models and keyed entries. Implementations decide how values persist; the interface
 * fixes only the signatures and the three state codes.
 */
package unnamed;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface AppSettings {

    /**
     * Three int state codes, 0 to 2, shared by implementations and callers; compare against the
     * names rather than the raw numbers.
     */
    int STATE_NONE = 0;
    int STATE_PENDING = 1;
    int STATE_DONE = 2;

    long getUpdatedAt();

    int getRetryCount();

    boolean isEnabled();

    void clearCache();

    long getExpiryTime();

    List<String> getSavedKeys();

    String getUserToken();

    boolean isFirstLaunch();

    UserLocation getUserProfile();

    void setLaunchCount(int launchCount);

    void setUpdatedAt(long time);

    /**
     * Methods declared with JSONException can fail while building or reading JSON, so callers must
     * catch or declare it.
     */
    void setUserName(String s) throws JSONException;

    void putJsonObject(String key, RatingSummary model) throws JSONException;

    void putJsonModel(String key, SearchHistoryItem model) throws JSONException;

    void setValue(String key, String text);

    void setEntry(String key, String subKey, String value1) throws JSONException;

    void setQualifiedEntry(String key, String field, String subKey, String value1) throws JSONException;

    void setFlag(String key, boolean value);

    void addSubscription(List<FavoriteItem> itemList);

    void setActive(boolean isLoading);

    /**
     * Overloaded: the list form returns nothing, while this single-item form returns a boolean
     * result.
     */
    boolean addSubscription(UserProfile subscription);

    boolean addItem(City city);

    boolean updateProfile(UserLocation userLocation, boolean append);

    JSONObject toJson();

    void setSyncTime(long syncTime);

    void removeItem(City city);

    void setLanguage(String language) throws JSONException;

    /**
     * setPairValue, setTripleValue and setQuadValue take two, three and four strings; only their
     * arity is fixed here.
     */
    void setPairValue(String language, String version) throws JSONException;

    void setTripleValue(String language, String version, String versionDate) throws JSONException;

    void setQuadValue(String language, String version, String versionDate, String s) throws JSONException;

    int compareValues(String value1, String value2);

    JSONObject toSummaryJson();

    void setRetryCount(long nextRetry);

    void setCountry(String country);

    List<SearchState> getTabs();

    void setExpiryTime(long expiry);

    boolean hasKey(String key);

    void clearAll();

    void setUserPhone(String phone);

    void resetSession();

    void setSavedCard(String cardId);

    JSONObject getSettingsJson();

    void setPaymentDefault(String paymentDefault);

    JSONObject getStatusJson();

    boolean hasValue(String value);

    RatingSummary getJsonModel(String s) throws JSONException;

    List<FavoriteItem> getItems();

    String getStringValue(String key) throws JSONException;

    List<FavoriteItem> getAllItems();

    String getLanguage();

    void setTheme(String theme);

    List<City> getSubscriptions();

    void setSessionId(String sessionId);

    List<City> getFavorites();

    UserProfile getFilter();

    void markDirty();

    String getCountry();

    String getUserPhone();

    String getSavedCard();

    String getPaymentDefault();

    boolean isLoggedIn();

    void refresh();

    int getRetries();

    long getSyncTime();

    boolean isDirty();

    void reset();

    long getExpiry();


}
