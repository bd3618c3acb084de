/*
 * Serves movie data to the app through the SocialApi callbacks. It loads the billboard, trailers,
 * coming-soon lists, movie detail, showtimes and ratings through ApiService and stores the
 * responses with UserDataSource, falling back to stored data when offline or when a request fails.
 * It also builds and applies audience and genre filters over the static MovieFilter.movies list,
 * sharing the selection object with MovieFilter.filters. Four in-memory lists let repeat loads
 * skip the network until connect, refresh, clearCache, reset or sync sets them back to null.
 * saveUser, removeUser and saveUsers read filterSelection without setting it, so isConnected,
 * getSession or logout must run first.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieDataManager implements SocialApi {

    /**
     * Gives the user's city, account (filter) with access token, favorite summary JSON and
     * per-movie saved values; almost every load method checks the city here first.
     */
    final AppSettings userSession;
    final ApiService apiClient;
    final ApiConfig localeProvider;
    final AppIndexRepository cacheNotifier;
    /**
     * Prefix added to each genre name in filter analytics keys, so a genre named Drama is reported
     * under g_Drama.
     */
    private static String GENRE_TEXT = "g_";
    private static String AUDIENCE_TEXT = "r_";
    /**
     * Last movie parsed by loadMovieDetail; loadImageUrls reads its images and reports
     * error_unknown while it is still null.
     */
    private Movie movie;

    /**
     * List served by loadPlayingMovies; null means the next call loads again, and connect and
     * refresh set it back to null.
     */
    private List<Movie> movieCache = null;
    /**
     * List served by loadWidgetMovies, kept apart from movieCache; only clearCache sets it back to
     * null, and connect leaves it alone.
     */
    private List<Movie> widgetMovieCache = null;

    /**
     * Result of loadComingSoon, set back to null by connect and reset.
     */
    private List<Object> comingSoonCache = null;
    /**
     * Result of loadTrailers, set back to null by connect and sync.
     */
    private List<Object> trailersCache = null;
    /**
     * Once adopted, this is the same object as MovieFilter.filters, so selections made here are
     * seen by MovieFilter; logout replaces both together.
     */
    private FilterSelection filterSelection;
    private Context context;
    private StringProvider stringProvider;
    private InternetVerifier internetVerifier;
    /**
     * Local store for responses: the billboard JSON (getProfile) with its movie list (getFriends),
     * the coming-soon list (getGroups) and the trailer list (getPhotos).
     */
    private final UserDataSource movieDao;
    /**
     * Read by fetchBookingSession for the JW Player flag; a null config counts as false.
     */
    private ConfigStore configDao;


    /**
     * Only stores the collaborators; all caches and the selection start as null and are filled by
     * later calls.
     */
    public MovieDataManager(Context context, StringProvider stringProvider,
                            InternetVerifier internetVerifier,
                            AppSettings userSession,
                            ApiService apiClient, UserDataSource movieDao,
                            ConfigStore configDao,
                            AppIndexRepository cacheNotifier,
                            ApiConfig localeProvider) {
        this.context = context;
        this.stringProvider = stringProvider;
        this.internetVerifier = internetVerifier;
        this.userSession = userSession;
        this.apiClient = apiClient;
        this.movieDao = movieDao;
        this.configDao = configDao;
        this.localeProvider = localeProvider;
        this.cacheNotifier = cacheNotifier;
    }

    /**
     * Sets the billboard, coming-soon and trailer caches to null and clears the store's cache, so
     * those loads go back to the network or storage next time; the widget cache is kept.
     */
    @Override
    public void connect() {
        movieCache = null;
        comingSoonCache = null;
        trailersCache = null;
        movieDao.clearCache();
    }

    /**
     * Builds the audience and genre option tables from MovieFilter.movies and returns true when
     * that list has at least one movie, false when it is null or empty. New options start inactive
     * and are added only for ids not already present, so calling this again keeps earlier user
     * choices; two movies with the same rating id give one audience option.
     */
    @Override
    public boolean isConnected() {
        // This adopts the shared MovieFilter selection object, so changes made here are visible
        // through MovieFilter.filters as well.
        if (filterSelection == null)
            filterSelection = MovieFilter.filters;
        List<Movie> movies = MovieFilter.movies;
        if (movies != null && movies.size() > 0) {
            if (filterSelection.getHashAudiences() == null)
                filterSelection.setHashAudiences(new HashMap<String, Option>());
            if (filterSelection.getHashGenres() == null)
                filterSelection.setHashGenres(new HashMap<String, Option>());
            for (int i = 0; i < movies.size(); i++) {
                Movie movie = movies.get(i);
                if (movie != null) {
                    MotionPictureRating rating = movie.getMotionPictureRating();
                    if (rating != null) {
                        // The containsKey guard keeps an option the user has already toggled from
                        // being reset to inactive.
                        if (!filterSelection.getHashAudiences().containsKey(rating.getId())) {
                            Option item = new Option(rating.getId(), rating.getName(), false);
                            filterSelection.getHashAudiences().put(rating.getId(), item);
                        }
                    }
                    List<Genre> genres = movie.getGenres();
                    if (genres != null) {
                        for (int j = 0; j < genres.size(); j++) {
                            // Genres with a null id never become options.
                            if (genres.get(j).getId() != null && !filterSelection.getHashGenres().containsKey(genres.get(j).getId())) {
                                Option item = new Option(genres.get(j).getId(), genres.get(j).getName(), false);
                                filterSelection.getHashGenres().put(genres.get(j).getId(), item);
                            }
                        }
                    }
                }
            }
            // True means the movie list was non-empty, even when every option already existed.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public FilterSelection getSession() {
        // Adopts the shared MovieFilter.filters object, the same way isConnected does.
        if (filterSelection == null)
            filterSelection = MovieFilter.filters;
        return filterSelection;
    }

    @Override
    public void saveUser(Option audience) {
        filterSelection.getHashAudiences().put(audience.getId(), audience);
        if (audience.isActive()) {
            filterSelection.getHashAudiencesSelected().put(audience.getId(), audience.getName());
        } else {
            if (filterSelection.getHashAudiencesSelected().containsKey(audience.getId()))
                filterSelection.getHashAudiencesSelected().remove(audience.getId());
        }
    }

    @Override
    public void removeUser(Option genre) {
        filterSelection.getHashGenres().put(genre.getId(), genre);
        if (genre.isActive()) {
            filterSelection.getHashGenresSelected().put(genre.getId(), genre.getName());
        } else {
            if (filterSelection.getHashGenresSelected().containsKey(genre.getId()))
                filterSelection.getHashGenresSelected().remove(genre.getId());
        }
    }

    @Override
    public void fetchBookingSession(Movie movie, Trailer trailer1, Trailer trailer2,
                                    String adType, final OnShareUser
                                            callback) {
        if (!internetVerifier.isOnline()) {
            callback.onTrailerError(stringProvider.getString(R.string.error_check_connection));
            return;
        }


        // Stays empty when the movie or its background image is null, and the empty value is still
        // passed to analytics.
        String movieBackgroundUrl = "";

        if (movie != null) {
            if (movie.getBackgroundImage() != null) {
                movieBackgroundUrl = AppUtils.normalizeUrlOrEmpty(movie.getBackgroundImage().getUrl());
            }
        }

        if (movie != null) {
            AnalyticsHelper.trackMovieViewed(movie.getId(), movie.getName(), adType);
            AnalyticsHelper.setLastMovieTrailerWatched(movie.getName());
            AnalyticsHelper.trackLastTrailerDeeplink(movie.getId());
        }
        AnalyticsHelper.setMovieBackgroundUrl(movieBackgroundUrl);


        // A missing config counts as not using JW Player, which changes which trailer
        // pickValidSource may return.
        Config config = configDao.getConfig();
        boolean isJwPlayer;
        if(config != null) {
            isJwPlayer = config.isJwplayer();
        } else {
            isJwPlayer = false;
        }

        // Ad URL and type come from remote config and are set on whichever trailer is chosen.
        String adUrl = RemoteConfigManager.readJwPlayerAdUrl();
        String adFormat = RemoteConfigManager.readJwPlayerAdType();

        Trailer output=MovieFilter.pickValidSource(isJwPlayer,trailer1, trailer2);


        // When no trailer is chosen, neither onTrailerLoaded nor onTrailerError is called.
        if (output != null) {
            output.setJwPlayerAdUrl(adUrl);
            output.setJwPlayerAdType(adFormat);
            callback.onTrailerLoaded(output);
        }
    }

    // Marks each cached movie visible only if it matches the selected audiences and genres
    @Override
    public void disconnect() {
        // A null list becomes an empty list, which is written back at the end, so
        // MovieFilter.movies is non-null afterwards.
        List<Movie> movies = MovieFilter.movies;
        if (movies == null)
            movies = new ArrayList<>();
        for (int i = 0; i < movies.size(); i++) {
            Movie currentMovie = movies.get(i);
            if (currentMovie == null)
                continue;
            // Every movie starts visible; the audience check and then the genre check may hide it.
            currentMovie.setVisible(true);
            MotionPictureRating rating = currentMovie.getMotionPictureRating();
            // While any audience is selected, a movie without a rating is hidden.
            if (filterSelection != null && filterSelection.getHashAudiencesSelected() != null && filterSelection.getHashAudiencesSelected().size() > 0 && rating == null)
                currentMovie.setVisible(false);
            if (rating != null) {
                // An empty or null audience selection returns false here, so it filters nothing;
                // otherwise the rating id must be one of the selected ids.
                if (filterSelection != null && hashNotEmptyAndNotContains(filterSelection.getHashAudiencesSelected(), rating.getId()))
                    currentMovie.setVisible(false);
            }

            List<Genre> genres;
            // The genre check runs only for movies that passed the audience check.
            if (currentMovie.isVisible()) {
                if (filterSelection != null && !hashIsEmpty(filterSelection.getHashGenresSelected())) {
                    genres = currentMovie.getGenres();
                    // A movie with a null genre list stays visible even while genres are selected.
                    if (genres != null) {
                        // Hidden first, then shown if any one genre is selected: with {g1}
                        // selected, a movie with genres g2 and g1 ends visible.
                        currentMovie.setVisible(false);
                        for (int j = 0; j < genres.size(); j++) {
                            if (genres.get(j).getId() != null) {
                                if (hashNotEmptyAndContains(filterSelection.getHashGenresSelected(), genres.get(j).getId()))
                                    currentMovie.setVisible(true);
                            }
                        }
                    }
                }
            }
        }
        MovieFilter.movies = movies;
    }

    @Override
    public void saveUsers(List<Option> genres) {
        if (genres == null)
            return;
        HashMap<String, String> eventAttr = new HashMap<String, String>();
        HashMap<String, Object> eventAttrFlyer = new HashMap<String, Object>();
        for (int i = 0; i < genres.size(); i++) {
            // Each genre is labelled NO unless it is active.
            String label = Option.NO;
            if (genres.get(i).isActive())
                label = Option.YES;
            eventAttr.put(GENRE_TEXT + genres.get(i).getName(), label);
            // The second analytics map gets the same key passed through valueOrBlank.
            eventAttrFlyer.put(AnalyticsHelper.valueOrBlank(GENRE_TEXT + genres.get(i).getName()), label);
        }
        AnalyticsHelper.trackFilterMovie(eventAttr, eventAttrFlyer);

        // A selected genre is reported once it has been chosen three times
        for (Map.Entry<String, String> entry : filterSelection.getHashGenresSelected().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                // The entry is stored under the genre id with the filter_genre tag, and its count
                // is then read back from the settings JSON under that id.
                userSession.setEntry(key, value, "filter_genre");
                JSONObject entry2 = userSession.getSettingsJson().getJSONObject(key);
                int count = entry2.getInt("count");
                // Because this is an equality test, the event fires only while the count is
                // exactly 3; counts of 4 or more do not report again.
                if (count == 3)
                    AnalyticsHelper.trackGenreSelected(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only for a non-null, non-empty map that has the key.
     */
    private boolean hashNotEmptyAndContains(HashMap<String, String> hash, String search) {
        return !hashIsEmpty(hash) && hash.containsKey(search);
    }

    /**
     * A null or empty map returns false, which callers read as no filter.
     */
    private boolean hashNotEmptyAndNotContains(HashMap<String, String> hash, String search) {
        return !hashIsEmpty(hash) && !hash.containsKey(search);
    }

    /**
     * Treats null the same as an empty map.
     */
    private boolean hashIsEmpty(HashMap<String, String> hash) {
        return hash == null || hash.isEmpty();
    }

    @Override
    public void logout() {
        // Starts a fresh, shared selection, dropping every chosen audience and genre; isConnected
        // recreates the option maps if they are null.
        MovieFilter.filters = new FilterSelection();
        filterSelection = MovieFilter.filters;
    }

    @Override
    public void toggleFavorite(final String userInfoRaw, final String movieName, final String permissions, final String eventId, final OnDone callback) {
        if (userSession.getFilter() != null && userSession.getUserProfile() != null && userSession.getUserProfile().getCity() != null) {
            callback.onStart();

            try {
                // Stays true for a new favorite and becomes false when the id was already present,
                // which decides the isActive value sent below.
                boolean flag = true;
                if (userSession.toSummaryJson() != null && userSession.toSummaryJson().has(userInfoRaw)) {
                    userSession.setLanguage(userInfoRaw);
                    flag = false;
                    AnalyticsHelper.trackMovieFavorited(userInfoRaw, movieName, false);
                } else {
                    userSession.setQuadValue(userInfoRaw, movieName, permissions, eventId);
                    AnalyticsHelper.trackMovieFavorited(userInfoRaw, movieName, true);
                }

                // Sync the favorite state with the server when a token is available
                if (userSession.getFilter().getAccessToken() != null) {
                    JSONObject test = new JSONObject();
                    test.put("token", userSession.getFilter().getAccessToken());
                    test.put("id_movie", userInfoRaw);
                    test.put("country", userSession.getUserProfile().getCity().getCountryId());
                    // The flag is sent as a string, so an id already present gives "0" and a new
                    // one gives "1".
                    test.put("isActive", flag ? "1" : "0");

                    // Both handlers are empty, so the local change stays in place whatever the
                    // server answers and the caller gets no further callback.
                    apiClient.postTag(test, new ApiService.ResponseHandler<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                        }

                        @Override
                        public void onError(ApiError apiError) {
                        }
                    });
                }
            } catch (JSONException e) {
                // A JSON error is only printed; the caller has already had onStart.
                e.printStackTrace();
            }
        } else {
            callback.onFinish();
        }
    }

    @Override
    public void checkFavorite(final String id, final OnDone callback) {
        if (userSession.toSummaryJson() == null || userSession.toSummaryJson().length() == 0) {
            callback.onFinish();
        } else {
            if (userSession.toSummaryJson().has(id))
                callback.onStart();
        }
    }

    @Override
    public void submitRating(final String movieId, final String rating, final OnUserData callback) {
        apiClient.deleteWithFilter(movieId, userSession.getLanguage(), userSession.getFilter().getAccessToken(), rating, new ApiService.ResponseHandler<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                // Any exception in parsing or in onRating is dropped; if onRating throws, the
                // rating is not saved locally.
                try {
                    final MovieRating movieRating = gson.fromJson(response.toString(), MovieRating.class);
                    if (movieRating != null) {
                        callback.onRating(movieRating);
                        userSession.setPairValue(movieId, rating);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onError(ApiError apiError) {
            }

        });
    }

    @Override
    public void loadUserRating(@NonNull String movieId, final OnUserData callback) {
        UserProfile account = userSession.getFilter();
        String userId = null;
        String token;
        if (account != null) {
            userId = account.getUserId();
            token = account.getAccessToken();
        } else {
            token = null;
        }
        apiClient.getCategoryByThreeKeys(movieId, userId, token, new ApiService.ResponseHandler<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                MovieRating movieRating = new Gson().fromJson(response.toString(), MovieRating.class);
                if (movieRating != null) {
                    callback.onRating(movieRating);
                }
            }

            @Override
            public void onError(ApiError apiError) {
            }
        });
    }

    @Override
    public void loadFavoriteLink(String defaultTitle, String countryCode, OnStringPair callback) {
        // The store gives a link template; without one the caller gets error_unknown.
        String url = movieDao.getToken();
        if (url == null) {
            callback.onMessage(stringProvider.getString(R.string.error_unknown));
            return;
        }
        try {
            if (defaultTitle == null)
                defaultTitle = stringProvider.getString(R.string.no_favorite_movies);
            // Fills the two placeholders: a template a/{nameSlug}/{id} with title X and code mx
            // becomes a/X/mx. A null countryCode makes replace throw, and the exception is only
            // logged with no callback.
            url = url.replace("{nameSlug}", defaultTitle).replace("{id}", countryCode);
            callback.onReview(url);
        } catch (Exception ex) {
            Logger2.e(ex, ex.getMessage());
        }
    }

    @Override
    public void loadImageUrls(String movieId, OnStringList callback) {
        if (!internetVerifier.isOnline()) {
            callback.onTitleLoaded(stringProvider.getString(R.string.error_check_connection));
            return;
        }
        if (movie != null)
            callback.onItemsLoaded(getImageUrls(movie.getImages()));
        else
            callback.onTitleLoaded(stringProvider.getString(R.string.error_unknown));
    }

    /**
     * Reads the images of the movie field and returns their URLs in list order, or null when the
     * movie has no image list.
     */
    private ArrayList<String> getImageUrls(List<ImageInfo> images) {
        if (movie.getImages() != null) {
            ArrayList<String> temp = new ArrayList<String>();
            for (int x = 0, n = movie.getImages().size(); x < n; x++) {
                ImageInfo imageInfo = movie.getImages().get(x);
                temp.add(imageInfo.getUrl());
            }
            return temp;
        }
        return null;
    }

    @Override
    public void loadMovies(boolean includeMovieTimes, boolean cache, final OnListResult callback) {
        UserLocation location = userSession.getUserProfile();
        if (location.getCity() == null) {
            callback.showBillboardError(stringProvider.getString(R.string.error_city));
            return;
        }
        if (movieDao.getProfile() != null && movieDao.getFriends() != null) {
            // Stored movies are delivered at once, before the network call. A caller can therefore
            // get showBillboard twice, or showBillboard followed by showBillboardError when
            // offline.
            final JSONObject oldMoviesList = movieDao.getProfile();
            // The stored JSON is passed as both the old and the new list, since no new data exists
            // yet.
            List<Movie> filteredMovies = MovieFilter.applyFilter(movieDao.getFriends(), oldMoviesList, oldMoviesList);
            callback.showBillboard(filteredMovies);
        } else {
            callback.hideBillboardLoading();
        }
        if (!internetVerifier.isOnline()) {
            callback.showBillboardError(stringProvider.getString(R.string.error_check_connection));
            return;
        }

        apiClient.setFlagWithOption(userSession.getUserProfile().getCity().getId(), includeMovieTimes, cache,
                new ApiService.ResponseHandler<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The previous list is read before saveBillboard overwrites it, so
                        // applyFilter can compare the old and new data.
                        JSONObject oldMoviesList = movieDao.getProfile();
                        try {
                            // After a failed save the error is reported but the code does not
                            // return, so if older stored data is still present the caller also
                            // gets showBillboard.
                            if (!movieDao.saveBillboard(response))
                                throw new Exception(stringProvider.getString(R.string.error_local_save));
                        } catch (Exception ex) {
                            Logger2.e(ex, ex.getMessage());
                            callback.showBillboardError(stringProvider.getString(R.string.error_parse));
                        }
                        // Success is reported only when both stored parts are present.
                        // storeBaseMovieUrl and the index refresh run only on that path.
                        if (movieDao.getProfile() == null
                                || movieDao.getFriends() == null)
                            callback.showBillboardError(stringProvider.getString(R.string.error_local_save));
                        else {
                            movieDao.storeBaseMovieUrl(response);
                            List<Movie> filteredMovies = MovieFilter.applyFilter(movieDao.getFriends(), oldMoviesList, response);
                            callback.showBillboard(filteredMovies);
                            // The index refresh runs only after a successful showBillboard.
                            cacheNotifier.index();
                        }
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        // The network error message goes to the caller unchanged; any stored list
                        // shown earlier stays in place.
                        callback.showBillboardError(apiError.getMessage());
                    }
                });
    }

    @Override
    public void loadMoviesForCity(boolean includeMovieTimes, boolean cache, final OnListResult callback) {
        UserLocation location = userSession.getUserProfile();
        if (location.getCity() == null) {
            // This method reports every outcome through showTrailers and showTrailersError,
            // not the billboard callbacks.
            callback.showTrailersError(context.getString(R.string.error_city));
            return;
        }

        if (!internetVerifier.isOnline()) {
            callback.showTrailersError(stringProvider.getString(R.string.error_check_connection));
            return;
        }

        String cityId = userSession.getUserProfile().getCity().getId();
        apiClient.setFlags(null, cityId, includeMovieTimes, cache, new ApiService.ResponseHandler<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                movieDao.getSettings();
                try {
                    // As in loadMovies, a failed save reports an error and then still reads the
                    // store, so stored trailers may follow the error.
                    if (!movieDao.saveTrailers(response))
                        throw new Exception(stringProvider.getString(R.string.error_local_save));
                } catch (Exception ex) {
                    Logger2.e(ex, ex.getMessage());
                    callback.showTrailersError(stringProvider.getString(R.string.error_parse));
                }
                List<Movie> movies = movieDao.getPhotos();
                if (movies != null) {
                    movieDao.storeBaseMovieUrl(response);
                    callback.showTrailers(movies);
                    // The index refresh runs only when a trailer list was read back.
                    cacheNotifier.index();
                } else
                    callback.showTrailersError(stringProvider.getString(R.string.error_local_save));
            }

            @Override
            public void onError(ApiError apiError) {
                callback.showTrailersError(apiError.getMessage());
            }
        });

    }

    @Override
    public void loadCinemas(final OnListResult callback) {
        UserLocation location = userSession.getUserProfile();
        if (location.getCity() == null) {
            callback.showComingSoonError(stringProvider.getString(R.string.error_country));
            return;
        }
        if (!internetVerifier.isOnline()) {
            callback.showComingSoonError(stringProvider.getString(R.string.error_check_connection));
            return;
        }

        UserLocation location2 = userSession.getUserProfile();
        apiClient.getByQuery(location2.getCity().getCountryId(), new ApiService.ResponseHandler<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // After a failed save the error is reported and the stored groups are still
                    // checked, so both callbacks can arrive.
                    if (!movieDao.saveComingSoon(response))
                        throw new Exception(stringProvider.getString(R.string.error_local_save));
                } catch (Exception ex) {
                    Logger2.e(ex, ex.getMessage());
                    callback.showComingSoonError(stringProvider.getString(R.string.error_parse));
                }
                if (movieDao.getGroups() != null)
                    callback.showComingSoon(movieDao.getGroups());
                else
                    callback.showComingSoonError(stringProvider.getString(R.string.error_local_save));
            }

            @Override
            public void onError(ApiError apiError) {
                callback.showComingSoonError(apiError.getMessage());
            }
        });
    }

    @Override
    public void loadMovieDetail(String movieId, final OnShareResult callback) {
        final UserLocation location = userSession.getUserProfile();
        if (location != null && location.getCity() != null) {
            if (!internetVerifier.isOnline()) {
                ApiError apiError = new ApiError(context);
                apiError.setMessage(stringProvider.getString(R.string.error_connection));
                callback.onError(apiError);
                return;
            }
            apiClient.getByKey(movieId, location.getCity().getCountryId(), location.getCity().getId(), localeProvider.getAppSecret(), new ApiService.ResponseHandler<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    Gson gson = new Gson();
                    // The field is overwritten on every successful response, so loadImageUrls
                    // always works from the latest detail.
                    movie = gson.fromJson(response.toString(), Movie.class);
                    if (movie != null) {
                        try {
                            // Restore the rating the user gave this movie earlier
                            String savedRating = userSession.getStringValue(movie.getId());
                            // A saved value that is not an integer makes parseInt throw, and the
                            // caller gets error_parse instead of the movie.
                            if (savedRating != null)
                                movie.setUserRating(Integer.parseInt(savedRating));
                            // The flag tells the caller whether an account exists. If
                            // setShareContent throws after this call, the caller gets both
                            // onMovieLoaded and onError.
                            callback.onMovieLoaded(movie, userSession.getFilter() != null);
                            callback.setShareContent(MovieFilter.buildOpenGraphContent(context, movie, localeProvider.getScheme()));
                        } catch (Exception ex) {
                            ApiError apiError = new ApiError(context);
                            apiError.setMessage(context.getString(R.string.error_parse));
                            callback.onError(apiError);
                        }
                    } else {
                        ApiError apiError = new ApiError(context);
                        apiError.setMessage(context.getString(R.string.error_parse));
                        callback.onError(apiError);
                    }
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            });
            // Returning here keeps the no-city error below for calls without a location or city.
            return;
        }
        ApiError apiError = new ApiError(context);
        apiError.setMessage(stringProvider.getString(R.string.error_no_city));
        callback.onError(apiError);
    }

    @Override
    public void loadShowtimes(String movieId, final OnUserOrString callback) {
        UserLocation location = userSession.getUserProfile();
        if (location != null && location.getCity() != null && !location.getCity().getCountryId().isEmpty()) {
            if (!internetVerifier.isOnline()) {
                callback.onError(stringProvider.getString(R.string.error_check_connection));
                return;
            }
            apiClient.getDetailByKey(movieId, location.getCity().getCountryId(), new ApiService.ResponseHandler<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    Person2 showtimes = new Gson().fromJson(response.toString(), Person2.class);
                    if (showtimes != null) {
                        callback.onPerson(showtimes);
                    } else {
                        callback.onError(stringProvider.getString(R.string.error_parse));
                    }
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError.getMessage());
                }
            });
            return;
        }
        // Reached when the location, the city or the country id is missing.
        callback.onError(stringProvider.getString(R.string.error_no_city));
    }

    // Shows only the movies having at least one of the given genre ids
    @Override
    public void filterByGenres(List<String> genreIds) {
        if (genreIds != null && genreIds.size() > 0) {
            for (int i = 0; i < MovieFilter.movies.size(); i++) {
                Movie currentMovie = MovieFilter.movies.get(i);
                currentMovie.setVisible(false);
                for (int j = 0; currentMovie.getGenres() != null && j < currentMovie.getGenres().size(); j++) {
                    Genre genre = currentMovie.getGenres().get(j);
                    for (int k = 0; k < genreIds.size(); k++) {
                        if (genreIds.get(k).equals(genre.getId()))
                            currentMovie.setVisible(true);
                    }
                }
            }
        }
    }

    @Override
    public void refresh() {
        movieCache = null;
    }

    @Override
    public void clearCache() {
        widgetMovieCache = null;
    }

    @Override
    public void loadPlayingMovies(boolean cache, OnResultString callback) {
        if (userSession.getUserProfile().getCity() == null) {
            callback.onError(stringProvider.getString(R.string.error_city));
            return;
        }

        if (movieCache == null) {
            if (!internetVerifier.isOnline()) {
                movieCache = movieDao.getFriends();

                if (movieCache != null) {
                    callback.onMoviesLoaded(movieCache);
                } else {
                    callback.onError(stringProvider.getString(R.string.no_connection));
                }
                return;
            }

            apiClient.setFlagWithOption(userSession.getUserProfile().getCity().getId(), false, cache, new ApiService.ResponseHandler<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (!movieDao.saveBillboard(response))
                            throw new Exception(stringProvider.getString(R.string.error_local_save));
                    } catch (Exception e) {
                        // A failed save ends the call here, so the stored list is not read
                        // afterwards, unlike loadWidgetMovies.
                        callback.onError(stringProvider.getString(R.string.error_parse));
                        return;
                    }

                    movieCache = movieDao.getFriends();

                    if (movieCache != null) {
                        movieDao.storeBaseMovieUrl(response);
                        callback.onMoviesLoaded(movieCache);
                        cacheNotifier.index();
                    } else {
                        // An empty list is delivered instead of an error, and because movieCache
                        // stays null the next call fetches again.
                        callback.onMoviesLoaded(new ArrayList<>());
                        Logger2.e(stringProvider.getString(R.string.error_local_save));
                    }
                }

                @Override
                public void onError(ApiError apiError) {
                    if (movieDao.getFriends() != null) {
                        movieCache = movieDao.getFriends();
                        callback.onMoviesLoaded(movieCache);
                    } else {
                        callback.onError(stringProvider.getString(R.string.no_connection));
                    }
                }
            });
        } else {
            callback.onMoviesLoaded(movieCache);
        }

    }

    @Override
    public void loadWidgetMovies(boolean cache, OnResultString callback) {
        if (userSession.getUserProfile().getCity() == null) {
            callback.onError(stringProvider.getString(R.string.error_city));
            return;
        }

        if (widgetMovieCache == null) {
            if (!internetVerifier.isOnline()) {
                widgetMovieCache = movieDao.getFriends();

                if (widgetMovieCache != null) {
                    callback.onMoviesLoaded(widgetMovieCache);
                } else {
                    callback.onError(stringProvider.getString(R.string.no_connection));
                }
                return;
            }

            apiClient.setFlagWithOption(userSession.getUserProfile().getCity().getId(), false, cache, new ApiService.ResponseHandler<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (!movieDao.saveBillboard(response))
                            throw new Exception(stringProvider.getString(R.string.error_local_save));
                    } catch (Exception e) {
                        // No return follows the error, so the stored list is still read and may be
                        // delivered right after it.
                        callback.onError(stringProvider.getString(R.string.error_parse));
                    }

                    widgetMovieCache = movieDao.getFriends();

                    if (widgetMovieCache != null) {
                        movieDao.storeBaseMovieUrl(response);
                        callback.onMoviesLoaded(widgetMovieCache);
                        cacheNotifier.index();
                    } else {
                        // Delivers an empty list and leaves the cache null, so the next call
                        // fetches again.
                        callback.onMoviesLoaded(new ArrayList<>());
                        Logger2.e(stringProvider.getString(R.string.error_local_save));
                    }
                }

                @Override
                public void onError(ApiError apiError) {
                    if (movieDao.getFriends() != null) {
                        widgetMovieCache = movieDao.getFriends();
                        callback.onMoviesLoaded(widgetMovieCache);
                    } else {
                        callback.onError(stringProvider.getString(R.string.no_connection));
                    }
                }
            });
        } else {
            callback.onMoviesLoaded(widgetMovieCache);
        }

    }

    @Override
    public void reset() {
        comingSoonCache = null;
    }

    @Override
    public void loadComingSoon(boolean isAppLanguageEnglish, OnSuccessStrings callback) {
        City city = userSession.getUserProfile().getCity();
        if (city == null) {
            callback.onError(stringProvider.getString(R.string.error_city));
            return;
        }

        if (comingSoonCache == null) {
            if (!internetVerifier.isOnline()) {
                if (movieDao.getGroups() != null) {
                    // The offline and error paths cache a plain copy of the stored movies, not the
                    // converted list the success path caches.
                    comingSoonCache = new ArrayList<>(movieDao.getGroups());
                    callback.onSuccess(comingSoonCache);
                } else {
                    callback.onError(stringProvider.getString(R.string.no_connection));
                }
                return;
            }

            apiClient.getByQuery(city.getCountryId(), new ApiService.ResponseHandler<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (!movieDao.saveComingSoon(response))
                            throw new Exception(stringProvider.getString(R.string.error_local_save));
                    } catch (Exception ex) {
                        Logger2.e(ex, ex.getMessage());
                        // After a failed save the error is reported and the stored list is still
                        // read and delivered.
                        callback.onError(stringProvider.getString(R.string.error_parse));
                    }

                    List<Movie> movies = movieDao.getGroups();
                    if (movies == null) {
                        comingSoonCache = null;
                    } else {
                        comingSoonCache = AdProvider.instance.toComingSoon(movies);
                    }

                    if (comingSoonCache != null) {
                        callback.onSuccess(comingSoonCache);
                    } else {
                        // An empty list is delivered and the cache stays null, so the next call
                        // fetches again.
                        callback.onSuccess(new ArrayList<>());
                        Logger2.e(stringProvider.getString(R.string.error_local_save));
                    }
                }

                @Override
                public void onError(ApiError error) {
                    if (movieDao.getGroups() != null) {
                        comingSoonCache = new ArrayList<>(movieDao.getGroups());
                        callback.onSuccess(comingSoonCache);
                    } else {
                        callback.onError(stringProvider.getString(R.string.no_connection));
                    }
                }
            });
        } else {
            callback.onSuccess(comingSoonCache);
        }

    }

    @Override
    public void sync() {
        trailersCache = null;
    }

    @Override
    public void loadTrailers(boolean cache, boolean includeMovieTimes, OnSuccessLists callback) {
        City city = userSession.getUserProfile().getCity();
        if (city == null) {
            callback.onError(context.getString(R.string.error_city));
            return;
        }

        if (trailersCache == null) {
            if (!internetVerifier.isOnline()) {
                if (movieDao.getPhotos() != null) {
                    trailersCache = new ArrayList<>(movieDao.getPhotos());
                    callback.onSuccess(trailersCache);
                } else {
                    callback.onError(stringProvider.getString(R.string.no_connection));
                }
                return;
            }

            apiClient.setFlags(null, city.getId(), includeMovieTimes, cache, new ApiService.ResponseHandler<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (!movieDao.saveTrailers(response))
                            throw new Exception(stringProvider.getString(R.string.error_local_save));
                    } catch (Exception ex) {
                        Logger2.e(ex, ex.getMessage());
                        // As in loadComingSoon, a failed save reports an error and then still
                        // delivers whatever the store holds.
                        callback.onError(stringProvider.getString(R.string.error_parse));
                    }

                    List<Movie> movies = movieDao.getPhotos();
                    if (movies == null) {
                        trailersCache = null;
                    } else {
                        trailersCache = AdProvider.instance.toTrailers(movies);
                    }

                    if (trailersCache != null) {
                        // storeBaseMovieUrl and the index refresh run only when the converted
                        // trailer list is non-null.
                        movieDao.storeBaseMovieUrl(response);
                        callback.onSuccess(trailersCache);
                        cacheNotifier.index();
                    } else {
                        // An empty list is delivered and the cache stays null, so the next call
                        // fetches again.
                        callback.onSuccess(new ArrayList<>());
                        Logger2.e(stringProvider.getString(R.string.error_local_save));
                    }
                }

                @Override
                public void onError(ApiError error) {
                    if (movieDao.getPhotos() != null) {
                        // This fallback caches the unconverted stored movies, so later cache hits
                        // return that plain list until sync or connect clears it.
                        trailersCache = new ArrayList<>(movieDao.getPhotos());
                        callback.onSuccess(trailersCache);
                    } else {
                        callback.onError(stringProvider.getString(R.string.no_connection));
                    }
                }
            });
        } else {
            callback.onSuccess(trailersCache);
        }

    }
}
