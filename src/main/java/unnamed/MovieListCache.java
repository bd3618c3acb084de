package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Caches three JSON payloads (billboard, trailers and coming soon) as strings in
 * SharedPreferencesStore under fixed keys, plus a deep-link base URL. Save methods serialize a
 * JSONObject and report success. Reads fetch the string back and either rebuild a JSONObject or
 * turn its "order" array of ids and its "movies" object keyed by id into a list of Movie. Each
 * call builds a new SharedPreferencesStore from the stored context, so nothing is held between
 * calls. Read failures are logged or printed and returned as null, so callers treat null as
 * nothing usable cached.
 */
public class MovieListCache implements UserDataSource {

    /**
     * getToken reads this same key, so it returns the stored deep-link base URL.
     */
    public static final String BASE_MOVIE_URL_KEY = "baseMovieUrl";
    private static final String TAG_BILLBOARD = "billboard_entity";
    private static final String TAG_TRAILERS = "trailers_entity";
    private static final String TAG_COMING_SOON = "coming_soon_entity";
    final Context context;

    public MovieListCache(final Context context) {

        this.context = context;
    }

    @Override
    public void clearCache() {

        clear();
        clearSession();
        clearAll();
    }

    @Override
    public boolean saveBillboard(final JSONObject entity) {

        // A null entity returns false without touching the store; any failure while writing is
        // logged and also returns false.
        if (entity == null) return false;
        try {
            final SharedPreferencesStore cache = new SharedPreferencesStore(context);
            cache.putString(TAG_BILLBOARD, entity.toString());
            return true;
        } catch (Exception e) {
            Logger2.error(e, e.getMessage());
            return false;
        }
    }

    @Override
    public boolean saveTrailers(final JSONObject entity) {

        if (entity == null) return false;
        try {
            final SharedPreferencesStore cache = new SharedPreferencesStore(context);
            cache.putString(TAG_TRAILERS, entity.toString());
            return true;
        } catch (Exception e) {
            Logger2.error(e, e.getMessage());
            return false;
        }
    }

    @Override
    public boolean saveComingSoon(final JSONObject entity) {

        if (entity == null) return false;
        try {
            final SharedPreferencesStore cache = new SharedPreferencesStore(context);
            cache.putString(TAG_COMING_SOON, entity.toString());
            return true;
        } catch (Exception e) {
            Logger2.error(e, e.getMessage());
            return false;
        }
    }

    /**
     * clear billboard
     */
    @Override
    public void clear() {

        final SharedPreferencesStore cache = new SharedPreferencesStore(context);
        cache.putString(TAG_BILLBOARD, null);
    }

    /**
     * clear trailers
     */
    @Override
    public void clearAll() {

        final SharedPreferencesStore cache = new SharedPreferencesStore(context);
        cache.putString(TAG_TRAILERS, null);
    }

    /**
     * clear coming soon
     */
    @Override
    public void clearSession() {

        final SharedPreferencesStore cache = new SharedPreferencesStore(context);
        cache.putString(TAG_COMING_SOON, null);
    }

    /**
     * Searches only the billboard list. The loop does not stop early, so if ids repeat the last
     * match wins; null when nothing is cached or no id matches.
     */
    @Override
    public Movie findMovieById(final String id) {

        final List<Movie> movies = getFriends();
        Movie result = null;
        if (movies != null) {
            for (final Movie movie : movies) {
                if (movie.getId().equals(id)) {
                    result = movie;
                }
            }
        }
        return result;
    }

    @Override
    public String getToken() {
        final SharedPreferencesStore cache = new SharedPreferencesStore(context);
        return cache.getString2(BASE_MOVIE_URL_KEY);
    }

    @Override
    public void storeBaseMovieUrl(final JSONObject jsonBase) {
        final SharedPreferencesStore cache = new SharedPreferencesStore(context);
        try {
            // A payload without deepLinkMovieUrl leaves any stored URL unchanged; exceptions are
            // logged, not rethrown.
            if (jsonBase.has("deepLinkMovieUrl") && jsonBase.getString("deepLinkMovieUrl") != null) {
                cache.putString(BASE_MOVIE_URL_KEY, jsonBase.getString("deepLinkMovieUrl"));
            }
        } catch (final Exception ex) {
            Logger2.error(ex, ex.getMessage());
        }
    }

    @Override
    public JSONObject getProfile() {
        final SharedPreferencesStore cache = new SharedPreferencesStore(context);
        try {
            // Rebuilds the stored billboard JSON; any failure while reading or parsing returns
            // null.
            return new JSONObject(cache.getString2(TAG_BILLBOARD));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject getSettings() {
        final SharedPreferencesStore cache = new SharedPreferencesStore(context);
        try {
            // Same as getProfile, but for the trailers entry.
            return new JSONObject(cache.getString2(TAG_TRAILERS));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<Movie> getFriends() {

        final SharedPreferencesStore store = new SharedPreferencesStore(context);
        try {
            final String entityString = store.getString2(TAG_BILLBOARD);
            // Nothing stored means null, not an empty list.
            if (entityString == null) {
                return null;
            }
            final JSONObject entityObject = new JSONObject(entityString);
            // Parsing is delegated to MovieFilter.parseMovies with the id order and the id-keyed
            // movie map; any exception there is logged and gives null.
            return MovieFilter.parseMovies(entityObject.getJSONArray("order"), entityObject.getJSONObject("movies"));
        } catch (final Exception e) {
            Logger2.error(e.getMessage());
            return null;
        }
    }

    @Override
    public List<Movie> getPhotos() {

        final SharedPreferencesStore store = new SharedPreferencesStore(context);
        try {
            final String entityString = store.getString2(TAG_TRAILERS);
            if (entityString == null) {
                return null;
            }
            final JSONObject entityObject = new JSONObject(entityString);
            // Same shape as getFriends, read from the trailers entry.
            return MovieFilter.parseMovies(entityObject.getJSONArray("order"), entityObject.getJSONObject("movies"));
        } catch (final Exception e) {
            Logger2.error(e.getMessage());
            return null;
        }
    }

    @Override
    public List<Movie> getGroups() {
        final SharedPreferencesStore store = new SharedPreferencesStore(context);
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .create();
        try {
            final String entityString = store.getString2(TAG_COMING_SOON);
            if (entityString == null) {
                return null;
            }
            final JSONObject entityObject = new JSONObject(entityString);
            final Type listType = new TypeToken<List<String>>() {
            }.getType();
            // The id list fixes the output order: order ["7", "3"] yields movie 7, then movie 3.
            final List<String> orderHash = gson.fromJson(entityObject.getJSONArray("order")
                    .toString(), listType);
            if (orderHash != null) {
                final List<Movie> groups = new ArrayList<Movie>();
                final JSONObject hash = entityObject.getJSONObject("movies");
                final int size = orderHash.size();
                for (int i = 0; i < size; i++) {
                    // getJSONObject throws when an id has no entry in "movies", so one missing id
                    // makes the whole call return null.
                    final Movie movie = gson.fromJson(hash.getJSONObject(orderHash.get(i))
                            .toString(), Movie.class);
                    if (movie != null) {
                        groups.add(movie);
                    }
                }
                return groups;
            }
            return null;
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
