/*
 * Static helpers for movie lists: parsing movies from JSON, caching the last list with its filter
 * selection, and building display strings, share content and favorites. The parse methods
 * deserialize each movie named in an id array and attach its grouped showtimes. The applyFilter
 * family fills the static movies, filters and filterCount fields that other screens share;
 * FilterFragment reads visibility flags from the cached movies and writes filterCount. A new cache
 * replaces the old one whenever the filter JSON changes or nothing is cached yet. The remaining
 * methods are stateless formatters and selectors.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieFilter {

    /**
     * Cached list shared across screens; applyFilter and applyCachedFilter return its visible
     * entries while the cache is valid.
     */
    public static List<Movie> movies;
    /**
     * Reset to a new FilterSelection each time the movie cache is replaced; getFilterCount reads
     * it.
     */
    public static FilterSelection filters;
    /**
     * Written by FilterFragment from its presenter's count; separate from getFilterCount, which
     * sums the selection sets.
     */
    public static int filterCount;

    public static List<Movie> parseMovies(JSONArray ids, JSONObject movies) throws JSONException {
        // No range, onBoarding false and no polling value are passed on to the showtime parser.
        return parseMoviesWithFilters(ids, movies, null, false, null);
    }

    public static List<Movie> parseMoviesWithFilters(JSONArray ids, JSONObject movies, JSONArray range, boolean onBoarding, String polling) throws JSONException {

        // Null input gives null, not an empty list, so callers must check for null.
        if ((ids == null) || (movies == null)) {
            return null;
        }

        // Only fields marked with Gson's Expose annotation are filled from the JSON.
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        final List<Movie> lst = new ArrayList<>();

        final int cc = ids.length();

        for (int i = 0; i < cc; ++i) {

            // Each id is a key into the movies object; a key missing from it makes getJSONObject
            // throw JSONException, which ends the whole parse.
            final Movie movie = gson.fromJson(
                    movies.getJSONObject(
                            ids.getString(i)
                    ).toString(), Movie.class);

            // A movie that deserializes to null is skipped, so the result can be shorter than the
            // id array.
            if (movie != null) {

                final ShowtimeParser.ShowtimeGroups showtimes = ShowtimeParser.create().parseShowtimesWithLate(
                        range, onBoarding, polling, null, movie.getId()
                );

                // Without showtime groups the movie keeps whatever orderedIds and mediaListsByKey
                // it was deserialized with.
                if (showtimes != null) {
                    movie.orderedIds = showtimes.modes;
                    movie.mediaListsByKey = showtimes.showtimesByMode;
                }

                lst.add(movie);
            }
        }

        return lst;
    }

    public static List<Movie> parseMoviesWithFilterTags(JSONArray ids, JSONObject movies, JSONArray range, boolean onBoarding, String polling) throws JSONException {

        if ((ids == null) || (movies == null)) {
            return null;
        }

        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        final List<Movie> lst = new ArrayList<>();

        final int cc = ids.length();

        for (int i = 0; i < cc; ++i) {

            final Movie movie = gson.fromJson(
                    movies.getJSONObject(
                            ids.getString(i)
                    ).toString(), Movie.class);

            if (movie != null) {

                // Same steps as parseMoviesWithFilters except that showtimes are grouped by
                // parseShowtimesWithoutLate.
                final ShowtimeParser.ShowtimeGroups showtimes = ShowtimeParser.create().parseShowtimesWithoutLate(
                        range, onBoarding, polling, null, movie.getId()
                );

                if (showtimes != null) {
                    movie.orderedIds = showtimes.modes;
                    movie.mediaListsByKey = showtimes.showtimesByMode;
                }

                lst.add(movie);
            }
        }

        return lst;
    }

    public static List<Movie> applyFilter(List<Movie> filteredMovies, JSONObject currentCinemaJsonFilter, JSONObject cinemaJsonFilter) {
        // The cached list is reused only while the filter JSON stays the same
        boolean reload = (currentCinemaJsonFilter == null || !currentCinemaJsonFilter.toString().equals(cinemaJsonFilter.toString()));

        // Cache hit: the visible movies come from the cached list, not from the list passed in.
        if (movies != null && !reload) {

            List<Movie> mList = new ArrayList<>();
            for (int i = 0; i < movies.size(); i++) {
                Movie movie = movies.get(i);

                if (movie.isVisible()) {
                    mList.add(movie);
                }
            }

            if (mList.size() > 0) {
                return mList;
            } else {
                // When no cached movie is visible the caller's list is returned unchanged, so an
                // empty result is never handed back from a filled cache.
                return filteredMovies;
            }

        } else {
            // Cache miss: the selection is reset and the passed list becomes the new cache.
            // Example: current filter null, so reload is true and the passed list is both cached
            // and returned.
            filters = new FilterSelection();
            movies = filteredMovies;
            return filteredMovies;
        }
    }

    public static List<Movie> applyCachedFilter(List<Movie> filteredMovies) {
        // Only an empty cache triggers a reset; no filter comparison is made here.
        if (movies == null) {
            filters = new FilterSelection();
            movies = filteredMovies;
            return filteredMovies;
        }

        List<Movie> mList = new ArrayList<>();
        for (int i = 0; i < movies.size(); i++) {
            Movie movie = movies.get(i);

            if (movie.isVisible()) {
                mList.add(movie);
            }
        }

        if (mList.size() > 0) {
            return mList;
        } else {
            return filteredMovies;
        }
    }

    public static List<Movie> applyFilterAlt(List<Movie> filteredMovies, JSONObject currentCinemaJsonFilter, JSONObject cinemaJsonFilter) {
        // Follows the same steps as applyFilter.
        boolean reload = (currentCinemaJsonFilter == null || !currentCinemaJsonFilter.toString().equals(cinemaJsonFilter.toString()));

        if (movies != null && !reload) {

            List<Movie> mList = new ArrayList<>();
            for (int i = 0; i < movies.size(); i++) {
                Movie movie = movies.get(i);

                if (movie.isVisible()) {
                    mList.add(movie);
                }
            }

            if (mList.size() > 0) {
                return mList;
            } else {
                return filteredMovies;
            }

        } else {
            filters = new FilterSelection();
            movies = filteredMovies;
            return filteredMovies;
        }
    }

    public static List<Movie> applyFilterFallback(List<Movie> filteredMovies, JSONObject currentCinemaJsonFilter, JSONObject cinemaJsonFilter) {
        // Follows the same steps as applyFilter.
        boolean reload = (currentCinemaJsonFilter == null || !currentCinemaJsonFilter.toString().equals(cinemaJsonFilter.toString()));

        if (movies != null && !reload) {

            List<Movie> mList = new ArrayList<>();
            for (int i = 0; i < movies.size(); i++) {
                Movie movie = movies.get(i);

                if (movie.isVisible()) {
                    mList.add(movie);
                }
            }

            if (mList.size() > 0) {
                return mList;
            } else {

                return filteredMovies;
            }

        } else {
            filters = new FilterSelection();
            movies = filteredMovies;
            return filteredMovies;
        }
    }

    public static int getFilterCount() {
        // No selection yet counts as zero filters.
        if (filters == null) {
            return 0;
        }

        // The two sizes are joined without a separator, so 2 audiences and 3 genres log "Filter:
        // 23".
        Logger2.log("Filter: " + filters.getHashAudiencesSelected().size() + "" + filters.getHashGenresSelected().size());

        // The count is the sum of both sets, e.g. 2 audiences and 3 genres give 5.
        return filters.getHashAudiencesSelected().size() + filters.getHashGenresSelected().size();
    }

    public static String formatSubtitle(String duracion) {
        final StringBuilder sb = new StringBuilder();

        // A null duration or "0" gives an empty string; otherwise the result starts with " | ",
        // and stays just " | " when the formatter returns null.
        if (duracion != null && (!duracion.equals("0"))) {

            sb.append(" | ");

            final String timeRemaining = AppUtils.formatDurationFromString(duracion);

            if (timeRemaining != null) {

                sb.append(timeRemaining);
            }
        }

        return sb.toString();
    }

    public static String buildSubtitle(@NonNull Movie movie) {

        final StringBuilder sb = new StringBuilder();

        // Parts are rating, duration, then date, each preceded by " | " only when something is
        // already in the builder. Example: rating "PG", no duration, a release date: "PG | " then
        // the formatted date.
        if (movie.getMotionPictureRating() != null && movie.getMotionPictureRating().getName() != null) {

            sb.append(movie.getMotionPictureRating().getName());
        }

        if (movie.getDurationMinutes() != null && (!movie.getDurationMinutes().equals("0"))) {

            if (sb.length() > 0) {
                sb.append(" | ");
            }

            final String timeRemaining = AppUtils.formatDurationFromString(movie.getDurationMinutes());

            if (timeRemaining != null) {

                sb.append(timeRemaining);
            }
        }

        // A full release date wins over the original release year; the year is used only when the
        // date is null.
        if (movie.getReleaseDate() != null) {

            if (sb.length() > 0) {
                sb.append(" | ");
            }

            sb.append(AppUtils.formatDayMonthYear(movie.getReleaseDate()));

        } else if (movie.getOriginalReleaseYear() != null) {

            if (sb.length() > 0) {
                sb.append(" | ");
            }

            sb.append(movie.getOriginalReleaseYear());
        }

        return sb.toString();
    }

    public static String buildSubtitleFlags(@NonNull Movie movie, boolean showRatings, boolean showDuration, boolean showDate) {

        final StringBuilder sb = new StringBuilder();

        // Same layout as buildSubtitle but joined with a middle dot, and each part also needs its
        // flag.
        if (movie.getMotionPictureRating() != null && movie.getMotionPictureRating().getName() != null && showRatings){

            sb.append(movie.getMotionPictureRating().getName());
        }

        if (movie.getDurationMinutes() != null && (!movie.getDurationMinutes().equals("0")) && showDuration) {

            if (sb.length() > 0) {
                sb.append(" \u00b7 ");
            }

            final String timeRemaining = AppUtils.formatDurationFromString(movie.getDurationMinutes());

            if (timeRemaining != null) {

                sb.append(timeRemaining);
            }
        }

        // With showDate false both date branches are skipped, so neither date nor year appears.
        if (movie.getReleaseDate() != null && showDate) {

            if (sb.length() > 0) {
                sb.append( " \u00b7 ");
            }

            sb.append(AppUtils.formatDayMonthYear(movie.getReleaseDate()));

        } else if (movie.getOriginalReleaseYear() != null && showDate) {

            if (sb.length() > 0) {
                sb.append(" \u00b7 ");
            }

            sb.append(movie.getOriginalReleaseYear());
        }

        return sb.toString();
    }

    public static ShareOpenGraphContent buildOpenGraphContent(Context ctx, Movie movie, String universalScheme) {

        final String id = movie.getId();
        String imageUrl = AppUtils.normalizeUrlOrEmpty(movie.getPosterImage().getUrl());
        // The base URL is a template whose {nameSlug} and {id} placeholders are filled from the
        // movie before normalizing.
        final String movieUrl = AppUtils.normalizeUrlOrEmpty(movie.getBaseMovieUrl().replace("{nameSlug}", movie.getNameSlug()).replace("{id}", id));

        final ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                .putString("og:type", "video.movie")
                .putString("og:title", movie.getName())
                .putString("og:image", imageUrl.equals("") ? "" : imageUrl)
                .putString("og:url", movieUrl)
                .putString("al:ios:url", universalScheme + "://movie/" + id)
                .putString("al:ios:app_store_id", "YOUR_APP_STORE_ID")
                .putString("al:ios:app_name", ctx.getString(R.string.appName))
                .putString("al:android:url", universalScheme + "://movie/" + id)
                .putString("al:android:package", "YOUR_ANDROID_PACKAGE")
                .putString("al:android:app_name", ctx.getString(R.string.appName))
                .build();

        // The action repeats the app-link properties and embeds the movie object under the "movie"
        // key, which the preview property name below points at.
        final ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType("video.watches")
                .putObject("movie", object)
                .putString("al:ios:url", universalScheme + "://movie/" + id)
                .putString("al:ios:app_store_id", "YOUR_APP_STORE_ID")
                .putString("al:ios:app_name", ctx.getString(R.string.appName))
                .putString("al:android:url", universalScheme + "://movie/" + id)
                .putString("al:android:package", "YOUR_ANDROID_PACKAGE")
                .putString("al:android:app_name", ctx.getString(R.string.appName))
                .build();

        return new ShareOpenGraphContent.Builder()
                .setPreviewPropertyName("movie")
                .setAction(action)
                .build();
    }

    public static List<FavoriteItem> loadFavoriteMovies(Context context) {
        List<FavoriteItem> favorite_items = new ArrayList<>();
        SharedPreferencesStore preferencesStore = new SharedPreferencesStore(context);
        // Expected shape: a JSON object whose "saved_list" value is a string holding a JSON array
        // of objects with id_movie, name_movie and url_image.
        String input = preferencesStore.getString2("tag_peliculas_fav");
        if (input != null) {
            try {
                JSONObject object = new JSONObject(input);
                JSONArray saved_json_items = new JSONArray(object.getString("saved_list"));
                JSONObject item_json;
                int saved_json_length = saved_json_items.length();
                for (int i = 0; i < saved_json_length; i++) {
                    item_json = saved_json_items.getJSONObject(i);
                    FavoriteItem favoriteItem = new FavoriteItem();
                    favoriteItem.setId(item_json.getString("id_movie"));
                    favoriteItem.setName(item_json.getString("name_movie"));
                    favoriteItem.setUrl(item_json.getString("url_image"));
                    // Every loaded entry gets the same marker string in its timestamp field rather
                    // than a time.
                    favoriteItem.setTimeStamp("favorite_movie");
                    favorite_items.add(favoriteItem);
                }
            } catch (Exception e) {
                // Any parse error ends the loop; items read before it stay in the returned list.
                Logger2.log(e, e.getMessage());
            }
        }
        return favorite_items;
    }

    public static List<Movie> takeNonPromoMovies(List<Movie> movies, int max) {
        List<Movie> valid = new ArrayList<>();
        // Stops once max items are collected, so max 0 gives an empty list. Example: statuses PS,
        // A, PR, B, C with max 2 give the movies with A and B.
        for (int i = 0; i < movies.size() && valid.size() < max; i++) {
            if (!movies.get(i).getStatus().equals("PS") && !movies.get(i).getStatus().equals("PR")) {
                valid.add(movies.get(i));
            }
        }
        return valid;
    }

    // Uses the mp4 source when requested and complete, otherwise the fallback when it is complete
    public static Trailer pickValidSource(boolean requireMp4, Trailer mp4, Trailer fallback) {
        // The mp4 source must have both an mp4 URL and a provider; otherwise it is not used even
        // when required.
        if (requireMp4 && mp4 != null && mp4.getUrlMp4() != null && mp4.getProvider() != null) {
            return mp4;
        }
        // The fallback needs a URL and a provider; when it lacks either, null is returned.
        return (fallback == null || fallback.getUrl() == null || fallback.getProvider() == null) ? null : fallback;
    }

    public static String ensureHttpScheme(String url) {
        // Null and empty both give an empty string.
        if (url == null || url.equals("")) return "";
        String k = url.substring(0, 2);
        // Only a value starting with two slashes is changed, by prefixing "http:"; any other value
        // is returned as it is.
        if (k.equals("//")) return "http:".concat(url);
        return url;
    }
}
