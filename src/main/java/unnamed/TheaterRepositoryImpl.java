/*
 * Loads the current city's theater payload and hands it to callbacks in three shapes: a theater
 * list, enabled and disabled chains, or all chains with their theaters. It also loads one
 * theater's detail and ratings, submits a rating, and toggles favorites. The three list loaders
 * share one flow. Each requires a city from the user profile, uses mTheatersCached when it is set,
 * and otherwise fetches through ApiService, saves the result with TheaterDao and caches it; when
 * offline or on a fetch error, each falls back to the payload the DAO already holds. refresh and
 * reset clear the in-memory copy, and refresh also clears saved storage.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheaterRepositoryImpl implements DetailContract {
    private final TheaterDao mTheaterDAO;
    private final Context mContext;
    private final AppSettings userPreferencesDAO;
    private final ApiService mRestServiceApi;
    private final AppIndexRepository appIndexRepository;
    private static final int CLOSEST_THEATERS_COUNTER_RESULT = 7;

    /**
     * The last payload taken from the network or from storage. loadItems, loadPairs and loadList
     * all share it, so one fetch serves all three until refresh or reset sets it back to null.
     */
    private JSONObject mTheatersCached = null;

    public TheaterRepositoryImpl(Context context, TheaterDao theaterDAO, AppSettings userPreferencesDAO, AppIndexRepository appIndexRepository, ApiService restApiService) {
        this.mContext = context;
        this.mTheaterDAO = theaterDAO;
        this.mRestServiceApi = restApiService;
        this.userPreferencesDAO = userPreferencesDAO;
        this.appIndexRepository = appIndexRepository;
    }

    @Override
    public void refresh() {
        // The next loader has to fetch again, and its offline and error fallbacks only work if the
        // DAO still returns data after clear.
        mTheatersCached = null;
        mTheaterDAO.clear();
    }

    @Override
    public void loadCompletion(String value, final Completion completion) {
        // completion runs only when the preferences JSON is non-empty and has value as a key;
        // otherwise it is never called, so callers must not wait on it.
        if (userPreferencesDAO.toJson() != null && userPreferencesDAO.toJson().length() > 0) {
            if (userPreferencesDAO.toJson().has(value)) {
                completion.onComplete();
            }
        }
    }

    // Toggles the theater's favorite state in the user preferences
    @Override
    public void loadItem(Theater theater, final Completion completion) {
        try {
            // completion fires before the update below, so it runs even if that update throws a
            // JSONException.
            completion.onComplete();
            // A theater whose id is already a key in the preferences JSON counts as a favorite.
            // This branch is the un-favorite path, reported to analytics with false.
            if (userPreferencesDAO.toJson() != null && userPreferencesDAO.toJson().has(theater.getId())) {
                userPreferencesDAO.setUserName(theater.getId());
                AnalyticsHelper.trackTheaterFavorited(theater.getId(), theater.getName(), false);
            } else {
                // The icon URL is an empty string when the theater has no icon image, so
                // setQualifiedEntry is not given a null URL from here.
                String iconImage = "";
                if (theater.getIconImage() != null) {
                    iconImage = theater.getIconImage().getUrl();
                }
                // Saves id, name and icon under the FAVORITE_THEATERS filter type, then reports
                // the change to analytics with true.
                userPreferencesDAO.setQualifiedEntry(theater.getId(), theater.getName(), iconImage, TheaterFilter.FAVORITE_THEATERS);
                AnalyticsHelper.trackTheaterFavorited(theater.getId(), theater.getName(), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
        // Unlike refresh, this keeps the DAO's saved payload, so the next load can still fall back
        // on it while offline.
        mTheatersCached = null;
    }

    @Override
    public void loadItems(final boolean forceRefresh, final ItemListCallback callback) {
        // A missing profile or city id ends at the no-city error at the bottom; every other branch
        // returns before reaching it.
        UserLocation selectedLocation = userPreferencesDAO.getUserProfile();
        if (selectedLocation != null) {
            String cityId = selectedLocation.getCity().getId();
            if (cityId != null) {
                // When the payload is already in memory, the network is skipped and forceRefresh
                // has no effect.
                if (mTheatersCached == null) {
                    if (!AppUtils.isNetworkConnected(mContext)) {
                        // getTheaters only checks that a saved payload exists and parses; the raw
                        // object is then read again with getTheatersJson and cached.
                        if (mTheaterDAO.getTheaters() != null) {
                            mTheatersCached = mTheaterDAO.getTheatersJson();
                            getAllTheaters(mTheatersCached, callback);
                        } else {
                            callback.onItemsError(mContext.getResources().getString(R.string.error_check_connection));
                        }
                        // This return stops the offline path from also making the network request.
                        return;
                    }
                    // The response is the full theaters payload; forceRefresh reaches only this
                    // call.
                    mRestServiceApi.setFlag(cityId, forceRefresh, new ApiService.ResponseHandler<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // The payload is saved and cached before parsing, so it stays stored
                            // even if getAllTheaters then reports a parse error.
                            mTheaterDAO.save(response.toString());
                            mTheatersCached = response;
                            getAllTheaters(response, callback);
                            // index runs only after the callback has received the theaters.
                            appIndexRepository.index();
                        }

                        @Override
                        public void onError(ApiError error) {
                            // On an API error, this uses the same saved-payload fallback as the
                            // offline case, so a stored payload hides the network failure from the
                            // caller.
                            if (mTheaterDAO.getTheaters() != null) {
                                mTheatersCached = mTheaterDAO.getTheatersJson();
                                getAllTheaters(mTheatersCached, callback);
                            } else {
                                callback.onItemsError(mContext.getResources().getString(R.string.error_check_connection));
                            }

                        }
                    });
                } else {
                    getAllTheaters(mTheatersCached, callback);
                }
                return;
            }
        }
        callback.onItemsError(mContext.getString(R.string.error_no_city));
    }

    /**
     * Parses theaters together with the preferences JSON, then asks filterTopTheaters for top
     * theaters, passing the full count. With 10 theaters of which 3 are top, the callback gets
     * those 3 and true; with none top, it gets all 10 and false.
     */
    private void getAllTheaters(JSONObject response, ItemListCallback callback) {
        try {
            JSONObject theaters = response.getJSONObject("theaters");
            JSONArray ids = response.getJSONArray("theatersOrder");
            JSONObject preferences = userPreferencesDAO.toJson();
            List<Theater> theaterEntities = TheaterUtils.loadTheaters(mContext, ids, theaters, preferences);
            List<Theater> top = TheaterUtils.filterTopTheaters(theaterEntities, theaterEntities.size());
            if (top.size() > 0) {
                theaterEntities = top;
            }
            callback.onItemsLoaded(theaterEntities, top.size() > 0);
        } catch (Exception e) {
            Logger2.e(e.getMessage());
            callback.onItemsError(mContext.getString(R.string.error_parse));
        }
    }

    @Override
    public void loadPairs(final boolean forceRefresh, final PairListCallback callback) {
        UserLocation selectedLocation = userPreferencesDAO.getUserProfile();
        if (selectedLocation != null) {
            String cityId = selectedLocation.getCity().getId();
            if (cityId != null) {
                if (mTheatersCached == null) {
                    if (!AppUtils.isNetworkConnected(mContext)) {
                        if (mTheaterDAO.getTheaters() != null) {
                            mTheatersCached = mTheaterDAO.getTheatersJson();
                            getChains(mTheatersCached, callback);
                        } else {
                            callback.onPairError(mContext.getResources().getString(R.string.error_check_connection));
                        }
                        return;
                    }
                    mRestServiceApi.setFlag(cityId, forceRefresh, new ApiService.ResponseHandler<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            mTheaterDAO.save(response.toString());
                            mTheatersCached = response;
                            getChains(response, callback);
                            appIndexRepository.index();
                        }

                        @Override
                        public void onError(ApiError error) {
                            if (mTheaterDAO.getTheaters() != null) {
                                mTheatersCached = mTheaterDAO.getTheatersJson();
                                getChains(mTheatersCached, callback);
                            } else {
                                callback.onPairError(mContext.getResources().getString(R.string.error_check_connection));
                            }

                        }
                    });
                } else {
                    getChains(mTheatersCached, callback);
                }
                return;
            }
        }
        callback.onPairError(mContext.getString(R.string.error_no_city));
    }

    /**
     * Loads theaters in theatersOrder, then loads chains in chainsOrder with those theaters
     * attached. It splits the chains with two separate filters into enabled and disabled lists,
     * and both lists go to one onPairsLoaded call.
     */
    private void getChains(JSONObject response, PairListCallback callback) {
        try {
            JSONObject theaters = response.getJSONObject("theaters");
            JSONArray theatersIds = response.getJSONArray("theatersOrder");
            JSONObject chainsJson = response.getJSONObject("chains");
            JSONArray chainsIdsJson = response.getJSONArray("chainsOrder");
            JSONObject preferences = userPreferencesDAO.toJson();
            List<Theater> theaterList = TheaterUtils.loadTheaters(mContext, theatersIds, theaters, preferences);
            List<TheaterChain> chains = TheaterUtils.loadChains(chainsJson, chainsIdsJson, theaterList);

            List<TheaterChain> enabledChains = TheaterUtils.filterEnabledChains(chains);
            List<TheaterChain> disabledChains = TheaterUtils.filterDisabledChains(chains);

            callback.onPairsLoaded(enabledChains, disabledChains);

        } catch (Exception e) {
            // Missing keys or other failures are reported as a parse error through onPairError.
            Logger2.e(e.getMessage());
            callback.onPairError(mContext.getString(R.string.error_parse));
        }
    }

    @Override
    public void loadList(final boolean forceRefresh, final ListCallback callback) {
        UserLocation selectedLocation = userPreferencesDAO.getUserProfile();
        if (selectedLocation != null) {
            String cityId = selectedLocation.getCity().getId();
            if (cityId != null) {
                if (mTheatersCached == null) {
                    if (!AppUtils.isNetworkConnected(mContext)) {
                        if (mTheaterDAO.getTheaters() != null) {
                            mTheatersCached = mTheaterDAO.getTheatersJson();
                            callback.onListLoaded(getAllChains(mTheatersCached));
                        } else {
                            callback.onListError(mContext.getResources().getString(R.string.error_check_connection));
                        }
                        return;
                    }
                    mRestServiceApi.setFlag(cityId, forceRefresh, new ApiService.ResponseHandler<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            mTheaterDAO.save(response.toString());
                            mTheatersCached = response;
                            callback.onListLoaded(getAllChains(mTheatersCached));
                            appIndexRepository.index();
                        }

                        @Override
                        public void onError(ApiError error) {
                            if (mTheaterDAO.getTheaters() != null) {
                                mTheatersCached = mTheaterDAO.getTheatersJson();
                                callback.onListLoaded(getAllChains(mTheatersCached));
                            } else {
                                callback.onListError(mContext.getResources().getString(R.string.error_check_connection));
                            }

                        }
                    });
                } else {
                    callback.onListLoaded(getAllChains(mTheatersCached));
                }

                return;
            }
        }
        callback.onListError(mContext.getString(R.string.error_no_city));

    }

    /**
     * Builds chains in chainsOrder, each holding the theaters whose movieTheaterChainId equals its
     * id. A JSONException returns the chains built so far; with chainsOrder [a, b], a failure
     * looking up b returns [a]. Other exceptions are printed and also return the partial list.
     */
    private List<TheaterChain> getAllChains(JSONObject response) {
        List<TheaterChain> data = new ArrayList<>();
        try {
            JSONArray chainsIds = response.getJSONArray("chainsOrder");
            JSONObject chains = response.getJSONObject("chains");
            JSONObject theaters = response.getJSONObject("theaters");
            JSONArray theatersIds = response.getJSONArray("theatersOrder");
            JSONObject preferences = userPreferencesDAO.toJson();
            List<Theater> theaterEntities = TheaterUtils.loadTheaters(mContext, theatersIds, theaters, preferences);
            int size = chainsIds.length();
            for (int i = 0; i < size; i++) {
                Gson gson = new Gson();
                TheaterChain chain = gson.fromJson(chains.getJSONObject(chainsIds.getString(i)).toString(), TheaterChain.class);
                // This check is inside the loop, so with an empty chainsOrder a null theater list
                // still gives an empty result rather than null.
                if (theaterEntities == null) {
                    return null;
                }
                List<Theater> temp = new ArrayList<>();
                for (int j = 0; j < theaterEntities.size(); j++) {
                    Theater theaterEntity = theaterEntities.get(j);
                    // Exact string match; a theater whose chain id isn't in chainsOrder ends up in
                    // no chain.
                    if (theaterEntity.getMovieTheaterChainId().equals(chain.getId())) {
                        temp.add(theaterEntity);
                    }
                }
                chain.setTheaters(temp);
                data.add(chain);
            }
        } catch (JSONException e) {
            return data;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;

    }

    @Override
    public void loadItemDetail(final String theaterId, final ItemCallback itemCallback) {
        // When offline, this fails at once with a connection error and doesn't fall back to the
        // saved payload.
        if (!AppUtils.isNetworkConnected(mContext)) {
            itemCallback.onItemFailure(mContext.getResources().getString(R.string.error_connection));
            return;
        }

        // Called with the theater id and the user's language; the JSON response is parsed as a
        // single Theater.
        mRestServiceApi.deleteByKeyValue(theaterId, userPreferencesDAO.getLanguage(), new ApiService.ResponseHandler<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Theater theater = mTheaterDAO.parseTheater(response.toString());
                    // A rating saved by submitRating for this id replaces userRating. The second
                    // callback argument is true only when getFilter returns non-null.
                    RatingSummary rating = userPreferencesDAO.getJsonModel(theaterId);
                    if (rating != null) {
                        theater.setUserRating(rating);
                    }
                    itemCallback.onItemChanged(theater, userPreferencesDAO.getFilter() != null);
                } catch (Exception e) {
                    Logger2.e(e, e.getMessage());
                }
            }

            @Override
            public void onError(ApiError error) {
                itemCallback.onItemFailure(error.getMessage());
            }
        });
    }

    @Override
    public void loadSection(final String sectionId, final RefreshCallback callback) {
        // Same request as loadItemDetail, but only the ratings are sent back to the callback.
        mRestServiceApi.deleteByKeyValue(sectionId, userPreferencesDAO.getLanguage(), new ApiService.ResponseHandler<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A locally saved user rating takes priority over the one parsed from the
                    // response.
                    RatingSummary userRating = (userPreferencesDAO.getJsonModel(sectionId) != null) ? userPreferencesDAO.getJsonModel(sectionId) : TheaterUtils.parseUserRating(response);
                    RatingSummary rating = TheaterUtils.parseRating(response);

                    callback.onRangeChanged(rating, userRating);
                } catch (Exception e) {
                    Logger2.e(e, e.getMessage());
                }

            }

            @Override
            public void onError(ApiError error) {
                callback.onFailure(error.getMessage());
            }
        });
    }

    @Override
    public void submitRating(final String theaterId, Double personal, Double cleanliness, Double quality, Double facilities, Double average, final ResultCallback2 callback) {
        // The mapping is fixed: personal goes to percent, cleanliness to lastValue, facilities to
        // itemId, quality to count and average to average. String.valueOf turns a null Double into
        // the text "null".
        final RatingSummary rating = new RatingSummary();
        rating.setPercent(String.valueOf(personal));
        rating.setLastValue(String.valueOf(cleanliness));
        rating.setItemId(String.valueOf(facilities));
        rating.setCount(String.valueOf(quality));
        rating.setAverage(String.valueOf(average));

        try {
            // Saved locally before the request, so loadItemDetail and loadSection show this rating
            // even if the upload fails.
            userPreferencesDAO.putJsonObject(theaterId, rating);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // getFilter() must return non-null because its access token is required here. average is
        // saved locally but not sent.
        mRestServiceApi.getInBounds(theaterId, userPreferencesDAO.getLanguage(), userPreferencesDAO.getFilter().getAccessToken(), personal, cleanliness, quality, facilities, new ApiService.ResponseHandler<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The response must contain movieTheaterId and ok; if either is missing, the
                    // error is only logged and callback is not called.
                    String id = response.getString("movieTheaterId");
                    boolean ok = response.getBoolean("ok");
                    callback.onResult(id, ok);
                } catch (Exception e) {
                    Logger2.e(e, e.getMessage());
                }
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error.getMessage());
            }
        });
    }

}
