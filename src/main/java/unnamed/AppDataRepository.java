/*
 * Persists the app's user, location, search history, favorites, filter counts, ratings and prompt
 * flags as key-value entries through SharedPreferencesStore. Several entries hold JSON text: it is
 * read, parsed, edited in the parsed object and written back whole under the same key. The class
 * keeps nothing in fields besides the context; each method builds a new store for its own reads
 * and writes. Readers usually fall back to an empty object, an empty list, null or a default value
 * when an entry is absent or fails to parse. Signed-in user data depends on both a stored user id
 * and a stored token, and markDirty writes both as null.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each AppSettings method maps onto one or more store keys; go by the key a method reads or
 * writes, not by its name, when reusing it.
 */
public class AppDataRepository implements AppSettings {

    /**
     * Private key names. The string value is what is stored, so changing one leaves data saved
     * under the old name unreachable.
     */
    private static final String TAG_ACCESS_TOKEN = "token";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_LANGUAGE_ID = "lenguage_id";
    private static final String KEY_FREQUENTLY_CITIES = "frequently_cities";
    private static final String KEY_CITY_FULL_NAME = "city_full_name";
    private static final String KEY_CURRENT_COUNTRY = "codpais";
    private static final String KEY_LAST_LATITUDE = "latitude";
    private static final String KEY_LAST_LONGITUDE = "longitude";
    private static final String KEY_CITY_NAME = "city_name";
    private static final String KEY_CITY_ID = "city_id";
    private static final String KEY_CURRENT_COUNTRY_NAME = "current_country_name";
    private static final String KEY_FAVORITE = "favorite";
    private static final String TAG_USER_ID = "userId";
    private static final String TAG_CCSAVE = "credit_card_save";
    private static final String KEY_CITIES = "cities";
    private static final String TAG_USER_GENDER = "user_gender";
    private static final String TAG_USER_PHONE = "user_phone";
    private static final String TAG_URL_PROFILE = "urlProfile";
    private static final String TAG_USER_THEATERS_RATING = "user_theaters_rating";
    private static final String TAG_USER_LAST_NAME = "lastname";
    private static final String TAG_USER_FIRST_NAME = "name";
    private static final String TAG_USER_EMAIL = "correo";
    /**
     * Public key names: historyItem holds the search-history JSON array, moviesRatings a flat
     * id-to-string JSON object, theatersSelected per-theater counters, and the others plain
     * booleans, ints, longs or strings.
     */
    public static final String paymentDefault = "payment_default";
    public static final String moviesRatings = "moviesRatings";
    public static final String pushPersonal  =  "push_personal";
    public static final String pushCritico  =  "push_critico";
    public static final String pushMarketing  =  "push_marketing";
    public static final String appOpenRebranding = "app_open_rebranding";
    public static final String theme = "theme";
    public static final String dontShowAgain = "dontshowagain";
    public static final String launchCount = "launch_count";
    public static final String dateFirstLaunch = "date_firstlaunch";
    public static final String countPurchases = "count_purchases";
    public static final String raterShowedFp = "rater_showed_fp";
    public static final String dateLastLaunch = "date_lastLaunch";
    public static final String theatersSelected = "theaters_selected";
    public static final String historyItem = "history_item";
    public static final String searchRecents = "search_recents";
    public static final String fingerPrint = "fingerPrint";
    public static final String enableNewHome = "isEnableNewHome";
    public static final String timestamp = "timestamp";

    /**
     * This is the only field; every method passes it to a new SharedPreferencesStore, so an
     * instance caches no values.
     */
    private Context mContext;

    public AppDataRepository(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean updateProfile(UserLocation userLocation, boolean city) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(KEY_LAST_LONGITUDE, String.valueOf(userLocation.getLongitude()));
        store.putString(KEY_LAST_LATITUDE, String.valueOf(userLocation.getLatitude()));
        // With city false only the coordinates change; previously saved city fields stay as they
        // were.
        if (!city) {
            return true;
        }
        City c = userLocation.getCity();
        if (c == null) {
            return true;
        }
        // Lowercases the country id on the caller's own City object before saving, so the caller
        // sees the change and both the stored id and the analytics event use the lowercase form.
        if (c.getCountryId() != null) {
            c.setCountryId(c.getCountryId().toLowerCase());
        }
        store.putString(KEY_CURRENT_COUNTRY, c.getCountryId());
        store.putString(KEY_CURRENT_COUNTRY_NAME, c.getCountryName());
        store.putString(KEY_CITY_ID, c.getId());
        store.putString(KEY_CITY_NAME, c.getName());
        store.putString(KEY_CITY_FULL_NAME, c.getFullName());
        // A null language id leaves the previously saved one in place rather than clearing it.
        if (c.getLanguageId() != null) {
            store.putString(KEY_LANGUAGE_ID, c.getLanguageId());
        }
        // The country is reported only after the city fields are written; with city false or no
        // city nothing is reported.
        AnalyticsHelper.trackCountrySelected(c.getCountryId());
        c.getName();
        return true;
    }

    @Override
    public boolean addItem(City city) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(KEY_CURRENT_COUNTRY, city.getCountryId());
        store.putString(KEY_CURRENT_COUNTRY_NAME, city.getCountryName());
        store.putString(KEY_CITY_ID, city.getId());
        store.putString(KEY_CITY_NAME, city.getName());
        store.putString(KEY_CITY_FULL_NAME, city.getFullName());
        store.putString(KEY_LANGUAGE_ID, city.getLanguageId());
        AnalyticsHelper.trackCountrySelected(city.getCountryId());
        city.getName();
        return true;
    }

    @Override
    public UserLocation getUserProfile() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        UserLocation location = new UserLocation();
        // If either coordinate is absent or not a number, Double.valueOf throws and the catch sets
        // both to 0, even if latitude had already parsed; a stored latitude "40.4" with no
        // longitude yields 0, 0.
        try {
            location.setLatitude(Double.valueOf(store.getString2(KEY_LAST_LATITUDE)));
            location.setLongitude(Double.valueOf(store.getString2(KEY_LAST_LONGITUDE)));
        } catch (Exception ex) {
            location.setLatitude(0);
            location.setLongitude(0);
        }
        City city = new City();
        city.setCountryId(store.getString2(KEY_CURRENT_COUNTRY));
        city.setCountryName(store.getString2(KEY_CURRENT_COUNTRY_NAME));
        city.setId(store.getString2(KEY_CITY_ID));
        city.setName(store.getString2(KEY_CITY_NAME));
        city.setFullName(store.getString2(KEY_CITY_FULL_NAME));
        // The language id is set only when one is stored; otherwise the City's language id is left
        // untouched.
        if (store.getString2(KEY_LANGUAGE_ID) != null) {
            city.setLanguageId(store.getString2(KEY_LANGUAGE_ID));
        }
        location.setCity(city);
        return location;
    }

    @Override
    public void putJsonModel(String savedSearch, SearchHistoryItem item) throws JSONException {
        if (savedSearch != null && savedSearch.length() <= 0) {
            return;
        }
        JSONArray jsonArray = getHistoryJson();
        JSONObject json = new JSONObject();
        // Duplicates are checked through getTabs: the text is compared against searchtext entries
        // and the item id against stored item ids, and a match anywhere makes the call do nothing.
        // When getTabs returns null the loop is skipped.
        List<SearchState> tabs = getTabs();
        for (int i = 0; tabs != null && i < tabs.size(); i++) {
            SearchState searchItem = tabs.get(i);
            if ((savedSearch != null &&
                    searchItem.getSearchText() != null && savedSearch.equals(searchItem.getSearchText()))
                    || (item != null &&
                    searchItem.getSearchHistory() != null && item.getId().equals(searchItem.getSearchHistory().getId()))) {
                return;
            }
        }
        // History keeps at most 10 entries; the oldest one is dropped
        if (jsonArray.length() == 10) {
            // remove builds a new array without index 0, the earliest appended entry; with 10
            // stored, 9 remain and the append below brings the count back to 10.
            jsonArray = remove(0, jsonArray);
        }
        // When both are given the item wins and savedSearch is not stored.
        if (item != null) {
            json.put("id", item.getId());
            json.put("name", item.getName());
            if (item.getUrl() != null) {
                json.put("url", item.getUrl());
            }
            json.put("type", item.getType());
        } else if (savedSearch != null) {
            json.put("searchtext", savedSearch);
        }
        // New entries go at the end, so the array runs oldest to newest; getTabs reverses it so
        // callers get newest first.
        jsonArray.put(json);

        // The whole array is written back under historyItem and replaces the previous text.
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(historyItem, jsonArray.toString());
    }

    @Override
    public List<SearchState> getTabs() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        if (store.getString2(historyItem) == null) {
            return null;
        }
        List<SearchState> searchHistoryItems = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(store.getString2(historyItem));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                SearchState item = new SearchState();
                // An entry with searchtext becomes a text search. Any other entry is read as an
                // item and must have id, name and type; a missing one makes getString throw, and
                // the whole call returns null.
                if (json.has("searchtext")) {
                    item.setSearchText(json.getString("searchtext"));
                } else {
                    SearchHistoryItem historyItem = new SearchHistoryItem();
                    historyItem.setId(json.getString("id"));
                    historyItem.setName(json.getString("name"));
                    if (json.has("url")) {
                        historyItem.setUrl(json.getString("url"));
                    }
                    historyItem.setType(json.getString("type"));
                    item.setSearchHistory(historyItem);
                }
                searchHistoryItems.add(item);
            }
            // putJsonModel appends at the end, so stored [A, B, C] comes back as [C, B, A].
            Collections.reverse(searchHistoryItems);
            return searchHistoryItems;
        } catch (JSONException e) {
            Logger2.e(e.getMessage());
        }
        return null;
    }

    @Override
    public void resetSession() {
        JSONArray jsonArray = getHistoryJson();
        if (jsonArray != null && jsonArray.length() > 0) {
            // Stored [A, B, C] becomes [A, B] before being written back.
            jsonArray = remove(jsonArray.length() - 1, jsonArray);
        } else {
            return;
        }
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(historyItem, jsonArray.toString());
    }

    @Override
    public void clearAll() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(historyItem, null);
    }

    @Override
    public void setQualifiedEntry(String key, String name, String url, String timeStamp) throws JSONException {
        JSONObject json = getFavoritesJson();
        JSONObject jsonTheaters;
        // A missing or JSON-null section starts as a new empty object.
        if (!json.has("favorite_theaters") || json.isNull("favorite_theaters")) {
            jsonTheaters = new JSONObject();
        } else {
            jsonTheaters = json.getJSONObject("favorite_theaters");
        }
        JSONObject jsonItem = new JSONObject();
        jsonItem.put("id", key);
        jsonItem.put("name", name);
        jsonItem.put("url", url);
        jsonItem.put("timeStamp", timeStamp);
        // Putting under an existing key replaces that entry, so there is at most one favorite per
        // id.
        jsonTheaters.put(key, jsonItem);

        json.put("favorite_theaters", jsonTheaters);

        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(KEY_FAVORITE, json.toString());
    }

    @Override
    public void setUserName(String key) throws JSONException {
        JSONObject json = getFavoritesJson();
        JSONObject jsonTheaters = null;
        if (json.has("favorite_theaters") && !json.isNull("favorite_theaters")) {
            jsonTheaters = json.getJSONObject("favorite_theaters");
        }
        if (jsonTheaters != null && jsonTheaters.has(key))
            jsonTheaters.remove(key);

        // With no prior section, jsonTheaters is still null here, and org.json's put with a null
        // value removes the key instead of storing null.
        json.put("favorite_theaters", jsonTheaters);

        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(KEY_FAVORITE, json.toString());
    }

    @Override
    public void setLanguage(String key) throws JSONException {
        JSONObject json = getFavoritesJson();
        JSONObject jsonMovies = null;
        if (json.has("favorite_movie") && !json.isNull("favorite_movie")) {
            jsonMovies = json.getJSONObject("favorite_movie");
        }
        if (jsonMovies != null && jsonMovies.has(key))
            jsonMovies.remove(key);

        json.put("favorite_movie", jsonMovies);

        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(KEY_FAVORITE, json.toString());
    }

    @Override
    public void setQuadValue(String key, String name, String url, String timeStamp) throws JSONException {
        JSONObject json = getFavoritesJson();
        JSONObject jsonMovies;
        if (!json.has("favorite_movie") || json.isNull("favorite_movie")) {
            jsonMovies = new JSONObject();
        } else {
            jsonMovies = json.getJSONObject("favorite_movie");
        }

        JSONObject jsonItem = new JSONObject();
        jsonItem.put("id", key);
        jsonItem.put("name", name);
        jsonItem.put("url", url);
        jsonItem.put("timeStamp", timeStamp);
        jsonMovies.put(key, jsonItem);

        json.put("favorite_movie", jsonMovies);

        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(KEY_FAVORITE, json.toString());
    }

    /**
     * Returns the parsed favorites object, or a new empty one when nothing is stored or the text
     * is not a JSON object, so writers can edit and save it without null checks.
     */
    public JSONObject getFavoritesJson() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        String favorites = store.getString2(KEY_FAVORITE);
        JSONObject jsonObject;
        if (favorites == null) {
            jsonObject = new JSONObject();
        } else {
            try {
                jsonObject = new JSONObject(favorites);
            } catch (JSONException e) {
                jsonObject = new JSONObject();
            }
        }
        return jsonObject;
    }

    /**
     * Same fallback as getFavoritesJson, for the filter entry that holds filter_genre and
     * filter_audience.
     */
    public JSONObject getFiltersJson() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        String entries = store.getString2(KEY_FILTER);
        JSONObject jsonObject;
        if (entries == null) {
            jsonObject = new JSONObject();
        } else {
            try {
                jsonObject = new JSONObject(entries);
            } catch (JSONException e) {
                jsonObject = new JSONObject();
            }
        }
        return jsonObject;
    }

    /**
     * Same fallback for the search history: an empty array when nothing is stored or the text
     * fails to parse.
     */
    public JSONArray getHistoryJson() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        String search = store.getString2(historyItem);
        JSONArray jsonArray;
        if (search == null) {
            jsonArray = new JSONArray();
        } else {
            try {
                jsonArray = new JSONArray(search);
            } catch (JSONException e) {
                jsonArray = new JSONArray();
            }
        }
        return jsonArray;
    }

    /**
     * Returns a new array without position idx and leaves from unchanged. Positions count only the
     * objects kept by asList, so with [A, "x", B] an idx of 1 removes B and the string is dropped
     * too. An idx outside that list throws IndexOutOfBoundsException.
     */
    private JSONArray remove(final int idx, final JSONArray from) {
        final List<JSONObject> objs = asList(from);
        objs.remove(idx);
        final JSONArray ja = new JSONArray();
        for (final JSONObject obj : objs) {
            ja.put(obj);
        }
        return ja;
    }

    /**
     * Copies the object elements in order; optJSONObject gives null for elements that are not
     * objects, and those are skipped.
     */
    private List<JSONObject> asList(final JSONArray ja) {
        final int len = ja.length();
        final ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
        for (int i = 0; i < len; i++) {
            final JSONObject obj = ja.optJSONObject(i);
            if (obj != null) {
                result.add(obj);
            }
        }
        return result;
    }

    @Override
    public void addSubscription(List<FavoriteItem> items) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        JSONArray jsonArray = new JSONArray();

        try {
            for (int i = 0; i < items.size(); i++) {
                FavoriteItem item = items.get(i);
                JSONObject json = new JSONObject();
                json.put("id", item.getId());
                json.put("name", item.getName());
                json.put("urlImage", item.getUrl());
                json.put("type", item.getTimeStamp());
                jsonArray.put(json);
            }
            JSONObject jsonObject = new JSONObject();
            // The array goes in as its string text, not as a nested array, so a reader must parse
            // the value a second time.
            jsonObject.put("saved_list", jsonArray.toString());
            store.putString(KEY_FAVORITE, jsonObject.toString());
        } catch (Exception e) {
            Logger2.e(e, e.getMessage());
        }
    }

    @Override
    public String getLanguage() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getString2(TAG_USER_ID);
    }

    @Override
    public JSONObject toJson() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        if (store.getString2(KEY_FAVORITE) == null) {
            return null;
        }
        try {
            JSONObject fav = new JSONObject(store.getString2(KEY_FAVORITE));
            return new JSONObject(fav.getString("favorite_theaters"));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public JSONObject toSummaryJson() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        if (store.getString2(KEY_FAVORITE) == null) {
            return null;
        }
        try {
            JSONObject fav = new JSONObject(store.getString2(KEY_FAVORITE));
            return new JSONObject(fav.getString("favorite_movie"));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void setEntry(String key, String name, String urlImage) throws JSONException {
        JSONObject json = getFiltersJson();
        JSONObject jsonGenres;
        if (!json.has("filter_genre") || json.isNull("filter_genre")) {
            jsonGenres = new JSONObject();
        } else {
            jsonGenres = json.getJSONObject("filter_genre");
        }
        int count = 0;
        if (jsonGenres.has(key)) {
            JSONObject item = jsonGenres.getJSONObject(key);
            // A stored entry without count makes getInt throw JSONException, which leaves this
            // method before anything is written.
            count = item.getInt("count");
        }
        count++;

        JSONObject jsonItem = new JSONObject();
        jsonItem.put("id", key);
        jsonItem.put("name", name);
        jsonItem.put("count", count);
        jsonItem.put("type", urlImage);
        jsonGenres.put(key, jsonItem);

        json.put("filter_genre", jsonGenres);

        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(KEY_FILTER, json.toString());
    }

    @Override
    public void setTripleValue(String key, String name, String urlImage) throws JSONException {
        JSONObject json = getFiltersJson();
        JSONObject jsonAudience;
        if (!json.has("filter_audience") || json.isNull("filter_audience")) {
            jsonAudience = new JSONObject();
        } else {
            jsonAudience = json.getJSONObject("filter_audience");
        }

        int count = 0;
        if (jsonAudience.has(key)) {
            JSONObject item = jsonAudience.getJSONObject(key);
            count = item.getInt("count");
        }
        count++;

        JSONObject jsonItem = new JSONObject();
        jsonItem.put("id", key);
        jsonItem.put("name", name);
        jsonItem.put("count", count);
        jsonItem.put("type", urlImage);
        jsonAudience.put(key, jsonItem);

        json.put("filter_audience", jsonAudience);

        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(KEY_FILTER, json.toString());
    }

    @Override
    public JSONObject getSettingsJson() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        if (store.getString2(KEY_FILTER) == null) {
            return null;
        }
        try {
            JSONObject fav = new JSONObject(store.getString2(KEY_FILTER));
            return new JSONObject(fav.getString("filter_genre"));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public JSONObject getStatusJson() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        if (store.getString2(KEY_FILTER) == null) {
            return null;
        }
        try {
            JSONObject fav = new JSONObject(store.getString2(KEY_FILTER));
            return new JSONObject(fav.getString("filter_audience"));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public List<FavoriteItem> getItems() {
        List<FavoriteItem> favoriteItemList = new ArrayList<>();
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        if (store.getString2(KEY_FAVORITE) == null) {
            return favoriteItemList;
        }
        Gson gson = new Gson();
        try {
            JSONObject json = new JSONObject(store.getString2(KEY_FAVORITE));
            JSONObject jsonFavorites = json.getJSONObject("favorite_theaters");
            Iterator<String> keysAttractions = jsonFavorites.keys();
            while (keysAttractions.hasNext()) {
                String id = keysAttractions.next();
                JSONObject jsonItem = jsonFavorites.getJSONObject(id);
                favoriteItemList.add(gson.fromJson(jsonItem.toString(), FavoriteItem.class));
            }
        } catch (JSONException e) {
            return favoriteItemList;
        }
        return favoriteItemList;
    }

    @Override
    public List<FavoriteItem> getAllItems() {
        List<FavoriteItem> favoriteItemList = new ArrayList<>();
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        if (store.getString2(KEY_FAVORITE) == null) {
            return favoriteItemList;
        }
        Gson gson = new Gson();
        try {
            JSONObject json = new JSONObject(store.getString2(KEY_FAVORITE));
            JSONObject jsonFavorites = json.getJSONObject("favorite_movie");
            Iterator<String> keysAttractions = jsonFavorites.keys();
            while (keysAttractions.hasNext()) {
                String id = keysAttractions.next();
                JSONObject jsonItem = jsonFavorites.getJSONObject(id);
                favoriteItemList.add(gson.fromJson(jsonItem.toString(), FavoriteItem.class));
            }
        } catch (JSONException e) {
            return favoriteItemList;
        }
        return favoriteItemList;
    }

    @Override
    public boolean addSubscription(UserProfile user) {
        if (user == null) {
            return false;
        }
        try {
            SharedPreferencesStore store = new SharedPreferencesStore(mContext);
            store.putString(TAG_USER_ID, user.getId());
            store.putString(TAG_ACCESS_TOKEN, user.getAccessToken());
            store.putString(TAG_USER_FIRST_NAME, user.getFirstName());
            store.putString(TAG_USER_LAST_NAME, user.getLastName());
            store.putString(TAG_USER_EMAIL, user.getEmail());
            if (user.getGender() != null) {
                store.putString(TAG_USER_GENDER, user.getGender());
            }
            return true;
        } catch (Exception e) {
            Logger2.e(e, e.getMessage());
        }
        return false;
    }

    @Override
    public UserProfile getFilter() {
        UserProfile user = new UserProfile();
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);

        if (store.getString2(TAG_USER_ID) == null || store.getString2(TAG_ACCESS_TOKEN) == null) {
            return null;
        }
        user.setId(store.getString2(TAG_USER_ID));
        user.setAccessToken(store.getString2(TAG_ACCESS_TOKEN));
        user.setFirstName(store.getString2(TAG_USER_FIRST_NAME));
        user.setLastName(store.getString2(TAG_USER_LAST_NAME));

        // A name stored as the literal text "null" is treated as no name.
        if (user.getFirstName() != null && user.getFirstName().equals("null")) {
            user.setFirstName(null);
        }
        if (user.getLastName() != null && user.getLastName().equals("null")) {
            user.setLastName(null);
        }
        user.setEmail(store.getString2(TAG_USER_EMAIL));
        user.setGender(store.getString2(TAG_USER_GENDER));
        user.setUrlProfile(store.getString2(TAG_URL_PROFILE));
        return user;
    }

    @Override
    public void markDirty() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(TAG_USER_ID, null);
        store.putString(TAG_ACCESS_TOKEN, null);
        store.putString(TAG_USER_FIRST_NAME, null);
        store.putString(TAG_USER_LAST_NAME, null);
        store.putString(TAG_USER_EMAIL, null);
        store.putString(TAG_USER_GENDER, null);
        store.putString(TAG_URL_PROFILE, null);
        store.putString(TAG_USER_PHONE, null);
        store.putString(TAG_CCSAVE, null);
        store.putString(paymentDefault, null);
        store.putBoolean(pushCritico, true);
        store.putBoolean(pushMarketing, true);
        store.putBoolean(pushPersonal, true);
        store.putString("tickets_entities", null);
    }

    @Override
    public boolean hasKey(String urlProfile) {
        try {
            SharedPreferencesStore store = new SharedPreferencesStore(mContext);
            store.putString(TAG_URL_PROFILE, urlProfile);
            return true;
        } catch (Exception e) {
            Logger2.e(e, e.getMessage());
        }
        return false;
    }

    @Override
    public String getCountry() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getString2(TAG_URL_PROFILE);
    }

    @Override
    public String getUserPhone() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getString2(TAG_USER_PHONE);
    }

    @Override
    public void setValue(String firstName, String lastName) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(TAG_USER_FIRST_NAME, firstName);
        store.putString(TAG_USER_LAST_NAME, lastName);
    }

    @Override
    public void setUserPhone(String userPhone) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(TAG_USER_PHONE, userPhone);
    }

    @Override
    public String getSavedCard() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getString2(TAG_CCSAVE);
    }

    @Override
    public void setSavedCard(String ccinfo) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(TAG_CCSAVE, ccinfo);
    }

    @Override
    public void setPaymentDefault(String paymentDefault) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(AppDataRepository.paymentDefault, paymentDefault);
    }

    @Override
    public String getPaymentDefault() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        // No parameter shadows paymentDefault here, so it refers to the key constant.
        return store.getString2(paymentDefault);
    }

    @Override
    public void setUpdatedAt(long value) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putLong(timestamp, value);
    }

    @Override
    public long getSyncTime() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getLong2(timestamp);
    }

    @Override
    public boolean hasValue(String today) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getBooleanOrDefault(today, true);
    }

    @Override
    public void setFlag(String today, boolean dontShowAgain) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putBoolean(today, dontShowAgain);
    }

    @Override
    public void setCountry(String countries) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(KEY_CITIES, countries);
    }

    @Override
    public List<City> getSubscriptions() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        String cities = store.getString2(KEY_CITIES);
        if (cities == null) {
            return null;
        }
        try {
            JSONObject citiesJson = new JSONObject(cities);
            JSONObject countries = citiesJson.getJSONObject("countries");
            JSONArray citiesArray = citiesJson.getJSONArray("cities");
            Gson gson = new Gson();
            List<City> citiesList = new ArrayList<City>();
            for (int i = 0; i < citiesArray.length(); i++) {
                City city = gson.fromJson(citiesArray.getJSONObject(i).toString(), City.class);
                // Country name and language are filled in only when the city's country id appears
                // in countries; otherwise they keep the values Gson set.
                if (city != null && city.getCountryId() != null && countries.has(city.getCountryId())) {
                    city.setCountryName(countries.getJSONObject(city.getCountryId()).getString("name"));
                    city.setLanguageId(countries.getJSONObject(city.getCountryId()).getString("languageId"));
                }
                // The short name is the full name up to the first comma
                if (city != null && city.getFullName() != null) {
                    // "North Town, East Region" becomes "North Town"; a full name without a comma
                    // is used whole.
                    int index = city.getFullName().indexOf((int) ',');
                    if (index != -1) {
                        city.setName(city.getFullName().substring(0, index));
                    } else {
                        city.setName(city.getFullName());
                    }
                }
                citiesList.add(city);
            }
            return citiesList;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void putJsonObject(String key, RatingSummary rating) throws JSONException {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        JSONObject dataJson = new JSONObject();
        dataJson.put("p", rating.getPercent());
        dataJson.put("l", rating.getLastValue());
        dataJson.put("c", rating.getCount());
        dataJson.put("i", rating.getItemId());
        dataJson.put("avg", rating.getAverage());

        JSONObject userRatingJson;
        if (store.getString2(TAG_USER_THEATERS_RATING) == null) {
            userRatingJson = new JSONObject();
        } else {
            userRatingJson = new JSONObject(store.getString2(TAG_USER_THEATERS_RATING));
        }
        userRatingJson.put(key, dataJson);

        store.putString(TAG_USER_THEATERS_RATING, userRatingJson.toString());
    }

    @Override
    public RatingSummary getJsonModel(String key) throws JSONException {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        if (store.getString2(TAG_USER_THEATERS_RATING) != null) {
            JSONObject json = new JSONObject(store.getString2(TAG_USER_THEATERS_RATING));
            if (json.has(key)) {
                RatingSummary rating = new RatingSummary();
                JSONObject dataJson = json.getJSONObject(key);
                rating.setPercent(dataJson.getString("p"));
                rating.setLastValue(dataJson.getString("l"));
                rating.setCount(dataJson.getString("c"));
                rating.setItemId(dataJson.getString("i"));
                rating.setAverage(dataJson.getString("avg"));
                return rating;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public void removeItem(City city) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        String citiesString = store.getString2(KEY_FREQUENTLY_CITIES);
        try {
            JSONArray jsonArrayNew = new JSONArray();
            if (citiesString != null) {
                JSONArray jsonArray = new JSONArray(citiesString);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject currentItem = jsonArray.getJSONObject(i);
                    // An entry without an id makes getString throw, and control goes to the catch
                    // before anything is written.
                    if (!currentItem.getString("id").equals(city.getId())) {
                        jsonArrayNew.put(currentItem);
                    }
                }
            }

            JSONObject json = new JSONObject();
            json.put("id", city.getId());
            json.put("name", city.getName());
            json.put("fullName", city.getFullName());
            json.put("countryId", city.getCountryId());
            json.put("languageId", city.getLanguageId());
            jsonArrayNew.put(json);

            store.putString(KEY_FREQUENTLY_CITIES, jsonArrayNew.toString());
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        }
    }

    @Override
    public List<City> getFavorites() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        String citiesString = store.getString2(KEY_FREQUENTLY_CITIES);
        if (citiesString == null) {
            return null;
        }
        City city;
        List<City> cities = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(citiesString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                city = new City();
                city.setId(json.getString("id"));
                city.setName(json.getString("name"));
                city.setFullName(json.getString("fullName"));
                city.setCountryId(json.getString("countryId"));
                // languageId is optional; id, name, fullName and countryId are required, and a
                // missing one stops reading at that entry.
                if (json.has("languageId")) {
                    city.setLanguageId(json.getString("languageId"));
                }
                cities.add(city);
            }
        } catch (Exception e) {
            return cities;
        }
        return cities;
    }

    /**
     * This reader and the two after it go through getFilter, so each returns null unless both the
     * id and the token are stored.
     */
    public String getUserName() {
        UserProfile user = getFilter();
        if (user != null) {
            return user.getFirstName();
        }
        return null;
    }

    public String getUserLastName() {
        UserProfile user = getFilter();
        if (user != null) {
            return user.getLastName();
        }
        return null;
    }

    public String getUserEmail() {
        UserProfile user = getFilter();
        if (user != null) {
            return user.getEmail();
        }
        return null;
    }

    /**
     * Builds an object holding the user's id and accessToken, or returns null when getFilter finds
     * no signed-in user.
     */
    public JSONObject getUserAuthJson() throws JSONException {
        JSONObject jsonItem = new JSONObject();
        UserProfile user = getFilter();
        if (user == null) {
            return null;
        }
        jsonItem.put("id", user.getId());
        jsonItem.put("accessToken", user.getAccessToken());
        return jsonItem;
    }

    /**
     * Adds one to the countPurchases int and writes it back; getRetryCount reads the same key.
     * Exceptions are swallowed, so on a failure the count may stay as it was.
     */
    public void incrementPurchaseCount() {
        try {
            SharedPreferencesStore store = new SharedPreferencesStore(mContext);
            int count = store.getInt2(countPurchases);
            count++;
            store.putInt(countPurchases, count);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void setPairValue(String key, String idMovies) throws JSONException {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        JSONObject userRatingJson;
        if (store.getString2(moviesRatings) == null) {
            userRatingJson = new JSONObject();
        } else {
            userRatingJson = new JSONObject(store.getString2(moviesRatings));
        }
        userRatingJson.put(key, idMovies);

        store.putString(moviesRatings, userRatingJson.toString());
    }

    @Override
    public String getStringValue(String key) throws JSONException {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        if (store.getString2(moviesRatings) != null) {
            JSONObject json = new JSONObject(store.getString2(moviesRatings));
            if (json.has(key)) {
                return json.getString(key);
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public void setTheme(String theaterId) {

    }

    @Override
    public boolean isLoggedIn() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getBooleanOrDefault(appOpenRebranding, false);
    }

    @Override
    public void refresh() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putBoolean(appOpenRebranding, true);
    }

    @Override
    public void setLaunchCount(int count) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putInt(theme, count);
        sendThemeToAnalytics(count);
    }

    private void sendThemeToAnalytics(int count) {
        // 2 maps to Auto, 0 to Light, and any other value, such as 1, to Dark.
        String theme = count == 2 ? "Auto" : count == 0 ? "Light" : "Dark";
        AnalyticsHelper.trackThemeChange(theme);
    }

    @Override
    public int getRetries() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getIntOrDefault(theme, 1);
    }

    @Override
    public boolean isDirty() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getBooleanOrDefault(dontShowAgain, false);
    }

    @Override
    public void reset() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putBoolean(dontShowAgain, true);
    }

    @Override
    public long getExpiry() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getLong2(launchCount);
    }

    @Override
    public void setSyncTime(long expiry) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putLong(launchCount, expiry);
    }

    @Override
    public long getUpdatedAt() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getLong2(dateFirstLaunch);
    }

    @Override
    public void setRetryCount(long retries) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putLong(dateFirstLaunch, retries);
    }

    @Override
    public int getRetryCount() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getInt2(countPurchases);
    }

    @Override
    public boolean isEnabled() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getBooleanOrDefault(raterShowedFp, false);
    }

    @Override
    public void clearCache() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putBoolean(raterShowedFp, true);
    }

    @Override
    public long getExpiryTime() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getLong2(dateLastLaunch);
    }

    @Override
    public void setExpiryTime(long showCount) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putLong(dateLastLaunch, showCount);
    }

    @Override
    public int compareValues(String theaterId, String movieId) {
        JSONObject json = getTheatersSelectedJson();
        if (json == null) {
            json = new JSONObject();
        }
        int count = 0;
        try {
            if (json.has(theaterId)) {
                count = json.getInt(theaterId);
            }
            count++;
            json.put(theaterId, count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(AppDataRepository.theatersSelected, json.toString());
        return count;
    }

    /**
     * Unlike the other JSON getters, this one returns null rather than an empty object when the
     * entry is absent or fails to parse.
     */
    public JSONObject getTheatersSelectedJson() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        String selected = store.getString2(AppDataRepository.theatersSelected);
        if (selected == null) {
            return null;
        }
        try {
            return new JSONObject(selected);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public List<String> getSavedKeys() {
        return null;
    }

    @Override
    public String getUserToken() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getString2(fingerPrint);
    }

    @Override
    public void setSessionId(String fromToken) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putString(fingerPrint, fromToken);
    }

    @Override
    public void setActive(boolean isNewHome) {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        store.putBoolean(enableNewHome, isNewHome);
    }

    @Override
    public boolean isFirstLaunch() {
        SharedPreferencesStore store = new SharedPreferencesStore(mContext);
        return store.getBooleanOrDefault(enableNewHome, true);
    }
}
