/*
 * Runs one combined search over people, movies, theaters and news, and caches the parsed lists in
 * fields for later calls. search sends the query through searchAll, and Gson parses the four hit
 * arrays. Theaters then get favorite flags from settings and a GPS distance, people are filtered,
 * each news item gets a publication for the user's country, and movies are reordered so billboard
 * ones come first. The callback then receives trimmed lists. fetchTypeResults and loadTheaters
 * read the cached lists, so they rely on a search having completed, while favorites, tabs and
 * stored values live in AppSettings.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lat.fandango.framework.app.common.util.GPSTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRepository implements SearchModel {
    final Context context;
    /**
     * Holds the last text passed to search; deliverQuery hands it back through onError.
     */
    private String query;
    /**
     * These four lists are filled by the most recent successful search and are null until then.
     */
    ArrayList<PersonItem> persons;
    ArrayList<Movie2> movies;
    ArrayList<TheaterHit> theaters;
    ArrayList<NewsItem> news;

    /**
     * Drawable ids for the no-results illustration; search picks one with nextInt(5), which
     * matches the five entries here.
     */
    int[] errorMessages = {
            R.drawable.batman_error,
            R.drawable.dead_error,
            R.drawable.arnold_error,
            R.drawable.harley_error,
            R.drawable.jack_error,
    };

    Random random = new Random();
    final AppSettings settings;

    public SearchRepository(Context context, AppSettings userPreferences) {
        this.context = context;
        settings = userPreferences;
    }

    /**
     * Sets each theater's distance in meters from the device location. The distance is 0 when
     * there is no location fix or when the theater's latitude or longitude is zero.
     */
    private void addDistanceInTheater(ArrayList<TheaterHit> theaterItems) {
        int size = theaterItems.size();
        if (size != 0) {
            Location myLoc = null;
            GPSTracker gpsTraker = new GPSTracker(context, null );
            if (gpsTraker.canGetLocation() && gpsTraker.getLocation() != null) {
                myLoc = gpsTraker.getLocation();
            }
            for (int i = 0; i < size; i++) {
                TheaterHit theater = theaterItems.get(i);

                // A distance of 0 means unknown, and the adapter shows a "-- KM" placeholder for
                // it.
                float distance = 0;
                Location loc2;
                if (myLoc != null && theater.getGeoloc().getLat() != 0.0 && theater.getGeoloc().getLon() != 0.0) {
                    // The theater's objectID is used as the Location provider name; distanceTo
                    // reads only the coordinates.
                    loc2 = new Location(theater.getObjectID());
                    loc2.setLatitude(theater.getGeoloc().getLat());
                    loc2.setLongitude(theater.getGeoloc().getLon());
                    distance = myLoc.distanceTo(loc2);
                }
                theater.setDistance(distance);
            }
        }
    }

    @Override
    public void deliverQuery(ErrorCallback callback) {
        // Reuses the error callback to return the stored query text, which is null before the
        // first search.
        callback.onError(this.query);
    }

    @Override
    public void saveValue(String key, SearchHistoryItem item) {
        try {
            // Any exception while storing the item is logged and swallowed, so the caller gets no
            // failure signal.
            settings.putJsonModel(key, item);
        } catch (Exception e) {
            Logger2.e(e, e.getMessage());
        }
    }

    @Override
    public List<SearchState> getFavorites() {
        return settings.getTabs();
    }

    @Override
    public void toggleFavorite(TheaterHit theater) {
        try {
            // The branch depends on whether the settings JSON already has the theater's objectID
            // as a key. If present, the theater counts as a favorite, so the id is passed to
            // setUserName and a removal is tracked. If absent, the theater is stored under
            // favorite_theaters and an addition is tracked.
            if (settings.toJson() != null && settings.toJson().has(theater.getObjectID())) {
                settings.setUserName(theater.getObjectID());
                // Analytics tracking for removing theater from favorites
                AnalyticsHelper.trackTheaterFavorited(theater.getObjectID(), theater.getName(), false);
            } else {
                settings.setQualifiedEntry(theater.getObjectID(), theater.getName(), "", "favorite_theaters");
                // Analytics tracking for adding theater to favorites
                AnalyticsHelper.trackTheaterFavorited(theater.getObjectID(), theater.getName(), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseTheaterWithFavorite(List<TheaterHit> theaterHits) {
        // A hit is marked favorite exactly when its objectID is a key of the settings JSON; a null
        // JSON marks every hit as not favorite.
        JSONObject theaters = settings.toJson();
        for (int i = 0; i < theaterHits.size(); i++) {
            TheaterHit theaterHit = theaterHits.get(i);
            if (theaters != null && theaters.has(theaterHit.getObjectID())) {
                theaterHit.setFavorite(true);
            } else {
                theaterHit.setFavorite(false);
            }
        }
    }

    @Override
    public void search(String text, SearchCallback callback) {
        // The text is stored before any check, so deliverQuery returns it even when the search
        // stops offline or on empty text.
        query = text;
        // When offline, the callback gets four empty lists, then a cleared error image, then the
        // connection error text, in that order.
        if (!AppUtils.isNetworkConnected(context)) {
            ArrayList<PersonItem> emptyPeople = new ArrayList<>(0);
            ArrayList<Movie2> emptyMovies = new ArrayList<>(0);
            ArrayList<TheaterHit> emptyTheaters = new ArrayList<>(0);
            ArrayList<NewsItem> emptyNews = new ArrayList<>(0);
            callback.onResultsLoaded(emptyPeople, emptyMovies, emptyTheaters, emptyNews);
            callback.onErrorResource(null, 0);
            callback.onError(context.getResources().getString(R.string.error_check_connection));
        } else {

            // An empty query skips the network; text must not be null, since equals is called on
            // it.
            if (!query.equals("")) {
                callback.onError(null);
                // Country and language come from the user's profile city, so getUserProfile and
                // getCity must return non-null values here.
                AlgoliaSearch.searchAll(context, settings.getUserProfile().getCity().getCountryId(), settings.getUserProfile().getCity().getLanguageId(), query, new AlgoliaSearch.SearchCallback() {

                    @Override
                    public void onResult(JSONObject jsonObject) {

                        Gson gson = new Gson();

                        Type typePerson = new TypeToken<ArrayList<PersonItem>>() {
                        }.getType();
                        Type typeMovie = new TypeToken<ArrayList<Movie2>>() {
                        }.getType();
                        Type typeTheater = new TypeToken<ArrayList<TheaterHit>>() {
                        }.getType();
                        Type typeNews = new TypeToken<ArrayList<NewsItem>>() {
                        }.getType();

                        try {

                            // The results array is read by position: index 0 is people, 1 movies,
                            // 2 theaters and 3 news. Fewer than four entries throws and ends in
                            // the catch below.
                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            JSONObject jsonObjectPeople = jsonArray.getJSONObject(0);
                            JSONArray jsonArrayHitsPeople = jsonObjectPeople.getJSONArray("hits");

                            JSONObject jsonObjectMovies = jsonArray.getJSONObject(1);
                            JSONArray jsonArrayHitsMovies = jsonObjectMovies.getJSONArray("hits");

                            JSONObject jsonObjectTheaters = jsonArray.getJSONObject(2);
                            JSONArray jsonArrayHitsTheaters = jsonObjectTheaters.getJSONArray("hits");

                            JSONObject jsonObjectNews = jsonArray.getJSONObject(3);
                            JSONArray jsonArrayHitsNews = jsonObjectNews.getJSONArray("hits");

                            // Gson binds each hit by field name, so keys such as _highlightResult
                            // land in the fields with the same names.
                            persons = gson.fromJson(jsonArrayHitsPeople.toString(), typePerson);
                            movies = gson.fromJson(jsonArrayHitsMovies.toString(), typeMovie);
                            theaters = gson.fromJson(jsonArrayHitsTheaters.toString(), typeTheater);
                            news = gson.fromJson(jsonArrayHitsNews.toString(), typeNews);

                            // Flags and distances are set on the cached theater objects
                            // themselves, so later getTheaters and fetchTypeResults calls see
                            // them.
                            parseTheaterWithFavorite(theaters);
                            addDistanceInTheater(theaters);

                            ArrayList<PersonItem> correctFirstPeople = new ArrayList<>();
                            for (PersonItem personItem : persons) {
                                // A person is kept if it has a head shot or a name; only people
                                // with both null are dropped.
                                if (personItem.getHeadShotImage() != null || personItem.getName() != null) {
                                    correctFirstPeople.add(personItem);
                                }
                            }

                            // intializacion de los news locales
                            ArrayList<NewsItem> correctNews = new ArrayList<>();
                            for (NewsItem newsItem : news) {
                                Publication p = new Publication();
                                //Obtenemos el pais actual para saber donde mostrar el link del news
                                if (newsItem.getPublishedInHashMap().containsKey(settings.getUserProfile().getCity().getCountryId())) {
                                    p = newsItem.getPublishedInHashMap().get(settings.getUserProfile().getCity().getCountryId());

                                } else {
                                    p = newsItem.getPublishedInHashMap().get("*");
                                }
                                newsItem.setPublisedInCountry(p);

                                correctNews.add(newsItem);
                            }

                            news = correctNews;

                            persons = correctFirstPeople;
                            // orderForBillboard runs before maxSearchMovie trims the list, and it
                            // replaces this.movies with the full reordered list. The callback
                            // receives at most 7 people, 7 movies and 6 theaters, while the fields
                            // keep the full lists and news is not trimmed.
                            callback.onResultsLoaded(maxSearchPerson(persons), maxSearchMovie(orderForBillboard()), getTheaters(false), news);
                            // The no-results image appears only when people, movies and theaters
                            // are all empty; news is not counted.
                            if (persons.size() == 0 && movies.size() == 0 && theaters.size() == 0) {
                                String message = context.getResources().getString(R.string.search_error, text);
                                // nextInt(5) yields 0 to 4, which indexes the five drawables.
                                int errorSrc = errorMessages[random.nextInt(5)];
                                callback.onErrorResource(message, errorSrc);
                            } else {
                                callback.onErrorResource(null, 0);
                            }
                        } catch (Exception e) {
                            // Any parse or index failure is only logged, so the callback gets
                            // neither results nor an error resource.
                            Logger2.e(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // For an empty query the callback gets four empty lists and a cleared error
                // resource, but no connection message.
                ArrayList<PersonItem> emptyPeople = new ArrayList<>(0);
                ArrayList<Movie2> emptyMovies = new ArrayList<>(0);
                ArrayList<TheaterHit> emptyTheaters = new ArrayList<>(0);
                ArrayList<NewsItem> emptyNews = new ArrayList<>(0);

                callback.onResultsLoaded(emptyPeople, emptyMovies, emptyTheaters, emptyNews);
                callback.onErrorResource(null, 0);
            }
        }
    }

    /**
     * Returns the whole cached list when showAllList is true or when it holds at most SIZE_MAX (5)
     * theaters. Otherwise it returns a new list with the first SIZE_MAX + 1. For example, 9
     * theaters collapsed give 6, and the adapter turns index 5 into its "more" row.
     */
    public ArrayList<TheaterHit> getTheaters(boolean showAllList) {
        if (theaters.size() > SIZE_MAX) {
            if (showAllList) {
                return theaters;
            } else {
                ArrayList<TheaterHit> theatersToUse = new ArrayList<>();
                for (int i = 0; i < SIZE_MAX + 1; i++) {
                    theatersToUse.add(theaters.get(i));
                }
                return theatersToUse;
            }
        } else {
            return theaters;
        }
    }

    @Override
    public void fetchTypeResults(String type, TypedResultsCallback callback) {
        // Each type string hands back the full cached list, not the trimmed one sent by search; an
        // unknown type delivers no list.
        if (type.equals("person_type")) {
            callback.onPersonsLoaded(persons);
        } else if (type.equals("movie_type")) {
            callback.onMoviesLoaded(movies);
        } else if (type.equals("theater_type")) {
            // Distances are recomputed from the current location each time theaters are requested.
            addDistanceInTheater(theaters);
            callback.onTheatersLoaded(theaters);
        } else if (type.equals("news_type")) {
            callback.onNewsLoaded(news);
        }
        // The offline message comes after the cached list, so cached results are still delivered
        // without network.
        if (!AppUtils.isNetworkConnected(context)) {
            callback.onMessage(context.getResources().getString(R.string.error_check_connection));
        }
    }

    @Override
    public void loadTheaters(boolean showAll, TheatersCallback callback) {
        // Goes through getTheaters, so showAll false caps the list at six.
        ArrayList<TheaterHit> res = getTheaters(showAll);
        callback.onTheatersLoaded(res);
    }

    @Override
    public int getCount() {
        // A null tab list counts as zero.
        if (settings.getTabs() == null) return 0;
        return settings.getTabs().size();
    }

    @Override
    public void clearCache() {
        settings.clearAll();
    }

    @Override
    public void reload() {
        settings.resetSession();
    }

    /**
     * Shared cap: getTheaters keeps SIZE_MAX + 1 theaters, and both maxSearch methods keep
     * SIZE_MAX + 2 entries.
     */
    private static final int SIZE_MAX = 5;

    /**
     * A list longer than 6 is cut to its first 7 entries (indices 0 through 6). For example, 10
     * movies give 7, while 6 movies come back as the same list.
     */
    private ArrayList<Movie2> maxSearchMovie(ArrayList<Movie2> movies) {
        if (movies.size() > (SIZE_MAX + 1)) {
            ArrayList<Movie2> moviesToUse = new ArrayList<>();
            for (int i = 0; i <= SIZE_MAX + 1; i++) {
                moviesToUse.add(movies.get(i));
            }
            return moviesToUse;
        } else {
            return movies;
        }
    }

    /**
     * Same cut as maxSearchMovie: more than 6 people give the first 7, otherwise the list comes
     * back unchanged.
     */
    private ArrayList<PersonItem> maxSearchPerson(ArrayList<PersonItem> persons) {
        if (persons.size() > (SIZE_MAX + 1)) {
            ArrayList<PersonItem> personsToUse = new ArrayList<>();
            for (int i = 0; i <= (SIZE_MAX + 1); i++) {
                personsToUse.add(persons.get(i));
            }
            return personsToUse;
        } else {
            return persons;
        }
    }

    // Movies that are in the billboard go first, the rest keep their order after them
    private ArrayList<Movie2> orderForBillboard() {
        ArrayList<Movie2> movies2 = new ArrayList();

        // Billboard membership comes from the "movies" object in the cached movie profile, keyed
        // by movie id as a string.
        UserDataSource movieCache = new MovieListCache(context);
        JSONObject json = null;
        // If reading the movies object fails, the exception is printed and json stays null. Every
        // movie is then marked not in billboard and the order is unchanged.
        try {
            json = movieCache.getProfile().getJSONObject("movies");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int m = 0; m < movies.size(); m++) {
            Movie2 i = movies.get(m);
            boolean isInBillboard = json != null && json.has(String.valueOf(i.getId()));

            i.setInBillboard(isInBillboard);

            // Billboard movies move to movies2 and are removed from the field list, and m-- keeps
            // the index on the element that slid into the freed slot. For example, [A, B*, C*, D]
            // yields [B, C] and leaves [A, D].
            if (isInBillboard) {
                movies2.add(movies.get(m));
                movies.remove(m);
                m--;
            }
        }

        // Appends the remaining non-billboard movies in their original order.
        for (int m = 0; m < movies.size(); m++) {
            movies2.add(movies.get(m));
        }

        // The field is replaced, so a later movie request through fetchTypeResults sees the
        // reordered full list.
        this.movies = movies2;
        return this.movies;
    }
}
