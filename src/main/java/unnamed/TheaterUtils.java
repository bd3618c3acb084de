/*
 * Static helpers that turn server JSON, an id array plus an id-to-object map, into Theater and
 * TheaterChain lists, then sort, filter and split them. loadTheaters decodes each theater with
 * Gson and fills in fields the JSON lacks: distance from the device location, the favorite flag,
 * showtimes grouped by mode, and a rating recovered from theaters cached by PreferencesTheaterDao.
 * When a location is known, the result is sorted by ascending distance with sortByWeight. The
 * chain helpers group theaters by chain id and split chains by whether they have ticketing
 * theaters. The rating parsers and loadFavoriteTheaters log bad data instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lat.fandango.framework.app.common.util.GPSTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheaterUtils {

    public static List<Theater> loadTheaters(Context context, JSONArray arrayIds, JSONObject objectMap) throws JSONException {
        // The shorter overloads pass null for the missing inputs, so no theater is marked favorite
        // and no showtimes are parsed.
        return loadTheaters(context, arrayIds, objectMap, null, null, null);
    }

    public static List<Theater> loadTheaters(Context context, JSONArray arrayIds, JSONObject objectMap, JSONObject favorites) throws JSONException {
        return loadTheaters(context, arrayIds, objectMap, favorites, null, null);
    }

    /**
     * Each id in arrayIds must be a key in objectMap; otherwise getJSONObject throws JSONException
     * and the whole call fails.
     */
    public static List<Theater> loadTheaters(Context context, JSONArray arrayIds, JSONObject objectMap, JSONObject favorites, JSONArray showtimes, String date) throws JSONException {
        List<Theater> theaters = new ArrayList<>();
        int length = arrayIds.length();
        Gson gson = new Gson();

        TheaterDao theaterDao = new PreferencesTheaterDao(context);
        JSONObject theaterHolder = null;
        JSONObject savedTheaters = null;
        // The cached map is used only if the stored JSON has a "theaters" key.
        if(theaterDao.getTheatersJson() != null && theaterDao.getTheatersJson().has("theaters")){
            theaterHolder = theaterDao.getTheatersJson();
            savedTheaters = theaterHolder.getJSONObject("theaters");
        }

        Location loc = null;
        // Without a usable location, every distance stays 0 and the list is not sorted.
        GPSTracker track= new GPSTracker(context,null);
        if(track.canGetLocation() && track.getLocation() != null)
            loc = track.getLocation();

        for (int indexTheater = 0; indexTheater < length; indexTheater++) {
            Theater theater = gson.fromJson(objectMap.getJSONObject(arrayIds.getString(indexTheater)).toString(), Theater.class);
            if (theater != null) {
                // A coordinate of exactly 0 counts as missing and gives distance 0, which
                // filterTopTheaters skips. For example, latitude 0 with longitude 10 gives
                // distance 0.
                if (loc == null || theater.getLatitude() == (double) 0 || theater.getLongitude() == (double) 0){
                    theater.setDistance(0);
                }else {
                    Location coord = new Location(theater.getId());
                    coord.setLatitude(theater.getLatitude());
                    coord.setLongitude(theater.getLongitude());
                    // Location.distanceTo returns metres.
                    theater.setDistance(loc.distanceTo(coord));
                }

                if (favorites != null && favorites.has(theater.getId())) {
                    theater.setFavorite(true);
                } else {
                    theater.setFavorite(false);
                }

                boolean sellingEnabled = theater.isSellingEnabled();
                // Every theater is parsed from the same showtimes array, filtered by its id; a
                // null result leaves the decoded amenities and showtimes unchanged.
                ShowtimeParser.ShowtimeGroups showtimeGroups = ShowtimeParser.create().parseShowtimesWithLate(showtimes, sellingEnabled, date, theater.getId(), null);
                if (showtimeGroups != null) {
                    theater.amenities = showtimeGroups.modes;
                    theater.showtimes = showtimeGroups.showtimesByMode;
                }
                // The cached rating is used only when the decoded theater has none.
                if(theater.getRating() == null && savedTheaters != null && savedTheaters.has(theater.getId()))
                    theater.setRating(gson.fromJson(savedTheaters.get(theater.getId()).toString(), Theater.class).getRating());

                theaters.add(theater);
            }
        }

        if(loc != null)
            sortByWeight(theaters, 0, theaters.size() - 1);

        return theaters;
    }

    /**
     * Favorites are moved to the front in place, and each group keeps its relative order. Remove
     * at i followed by insert at index, where index is at most i, keeps the size fixed, so i+1
     * still holds the next unvisited item. For example, [A, B*, C, D*] becomes [B, A, C, D] and
     * then [B, D, A, C].
     */
    public static List<Theater> sortFavoritesFirst(List<Theater> theaters) {
        int index = 0;
        int length = theaters.size();
        for (int i = 0; i < length; i++) {
            if (theaters.get(i).isFavorite()) {
                theaters.add(index++, theaters.remove(i));
            }
        }
        return theaters;
    }

    public static List<Theater> filterFavorites(JSONObject favoriteTheaters, List<Theater> theaters) {
        // Returns null if either input is null; the selection itself comes from each theater's
        // isFavorite flag.
        if (favoriteTheaters == null || theaters == null) {
            return null;
        }
        List<Theater> favorites = new ArrayList<>();
        for (Theater theater : theaters) {
            if (theater.isFavorite()) {
                favorites.add(theater);
            }
        }
        return favorites;
    }

    /**
     * A missing key or a non-number stops parsing at that field: earlier fields stay set and later
     * ones keep their defaults. The method never throws JSONException and always returns an
     * object. String.valueOf on a double turns 4 into "4.0".
     */
    public static RatingSummary parseRating(JSONObject json) {
        RatingSummary ratingSummary = new RatingSummary();
        try {
            JSONObject jsonRating = json.getJSONObject("rating");
            ratingSummary.setPercent(String.valueOf(jsonRating.getDouble("p")));
            ratingSummary.setLastValue(String.valueOf(jsonRating.getDouble("l")));
            ratingSummary.setCount(String.valueOf(jsonRating.getDouble("c")));
            ratingSummary.setItemId(String.valueOf(jsonRating.getDouble("i")));
            ratingSummary.setAverage(String.valueOf(jsonRating.getDouble("avg")));
        } catch (JSONException e) {
            Logger2.e(e, e.getMessage());
        }
        return ratingSummary;
    }

    /**
     * Same field handling as parseRating, read from the "userRating" object.
     */
    public static RatingSummary parseUserRating(JSONObject json) {
        RatingSummary ratingSummary = new RatingSummary();
        try {
            JSONObject jsonRating = json.getJSONObject("userRating");
            ratingSummary.setPercent(String.valueOf(jsonRating.getDouble("p")));
            ratingSummary.setLastValue(String.valueOf(jsonRating.getDouble("l")));
            ratingSummary.setCount(String.valueOf(jsonRating.getDouble("c")));
            ratingSummary.setItemId(String.valueOf(jsonRating.getDouble("i")));
            ratingSummary.setAverage(String.valueOf(jsonRating.getDouble("avg")));
        } catch (JSONException e) {
            Logger2.e(e, e.getMessage());
        }
        return ratingSummary;
    }

    /**
     * Theaters at distance 0 are skipped, and up to top of the rest are taken in list order; a top
     * of 0 or less gives an empty list. For example, distances [0, 120, 300, 0, 50] with top 2
     * give [120, 300].
     */
    public static List<Theater> filterTopTheaters(List<Theater> theaters,int top) {
        List<Theater> topTheaters = new ArrayList<>();
        int count = 0;
        for (Theater t: theaters) {
            if(t.getDistance() == 0)
                continue;

            if(count >= top)
                break;

            topTheaters.add(t);
            count++;
        }
        return topTheaters;
    }

    /**
     * Each chain is decoded from objectMap by its id and gets the theaters whose
     * movieTheaterChainId equals its id, in their input order.
     */
    public static List<TheaterChain> loadChains(JSONObject objectMap, JSONArray items, List<Theater> theaters) throws JSONException {
        List<TheaterChain> theatersChains = new ArrayList<>();
        int length = items.length();
        Gson gson = new Gson();
        for (int indexChain = 0; indexChain < length; indexChain++) {
            TheaterChain theaterChain = gson.fromJson(objectMap.getJSONObject(items.getString(indexChain)).toString(), TheaterChain.class);

            List<Theater> theatersChain = new ArrayList<>();
            for (Theater theater : theaters) {
                if (theater.getMovieTheaterChainId().equals(theaterChain.getId())) {
                    theatersChain.add(theater);
                }
            }
            theaterChain.setTheaters(theatersChain);
            theatersChains.add(theaterChain);
        }
        return theatersChains;
    }

    /**
     * Together with filterDisabledChains, this splits a list on hasTicketingTheaters, so each
     * chain lands in exactly one of the two results.
     */
    public static List<TheaterChain> filterEnabledChains(List<TheaterChain> chains) {
        List<TheaterChain> theaterChains = new ArrayList<>();
        for (int i = 0; i < chains.size(); i++) {
            TheaterChain theaterChain = chains.get(i);
            if (theaterChain.hasTicketingTheaters()) {
                theaterChains.add(theaterChain);
            }
        }
        return theaterChains;
    }

    public static List<TheaterChain> filterDisabledChains(List<TheaterChain> chains) {
        List<TheaterChain> theaterChains = new ArrayList<>();
        for (int i = 0; i < chains.size(); i++) {
            TheaterChain theaterChain = chains.get(i);
            if (!theaterChain.hasTicketingTheaters()) {
                theaterChains.add(theaterChain);
            }
        }
        return theaterChains;
    }

    // Quicksort of the theaters by ascending distance
    public static void sortByWeight(List<Theater> list, int left, int right) {
        // Hoare-style partition around the distance of the middle element, with inclusive bounds;
        // theaters at equal distances may change order.
        if (list == null || list.size() == 0) {
            return;
        }
        if (left >= right) {
            return;
        }
        float midPoint = list.get(left + (right - left) / 2).getDistance();
        int newLeft = left, newRight = right;
        while (newLeft <= newRight) {
            while (list.get(newLeft).getDistance() < midPoint) {
                newLeft++;
            }

            while (list.get(newRight).getDistance() > midPoint) {
                newRight--;
            }

            if (newLeft <= newRight) {
                Collections.swap(list, newLeft, newRight);
                newLeft++;
                newRight--;
            }
        }
        // Each side is recursed into only if it still holds more than one element.
        if (left < newRight) {
            sortByWeight(list, left, newRight);
        }
        if (right > newLeft) {
            sortByWeight(list, newLeft, right);
        }
    }

    public  static List<FavoriteItem> loadFavoriteTheaters(Context context){
        // Reads the JSON object stored under "favorite_theaters" and keeps the object entries
        // whose isFavorite is true. A bad entry stops the loop, but the items already collected
        // are returned; the timestamp field is set to the preference key.
        SharedPreferencesStore sharedPreferencesStore = new SharedPreferencesStore(context);
        String theaterCollection = sharedPreferencesStore.getString2("favorite_theaters");
        List<FavoriteItem> favorites = new ArrayList<>();
        if(theaterCollection != null){
            try {
                JSONObject theaters = new JSONObject(theaterCollection);
                Iterator<String> iterator = theaters.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = theaters.get(key);
                    if (value instanceof JSONObject) {
                        JSONObject item = theaters.getJSONObject(key);
                        if (item.getBoolean("isFavorite")) {
                            FavoriteItem favoriteItem = new FavoriteItem();
                            favoriteItem.setId(item.getString("id"));
                            favoriteItem.setName(item.getString("name"));
                            favoriteItem.setTimeStamp("favorite_theaters");
                            favorites.add(favoriteItem);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.e(e, e.getMessage());
            }
        }
        return  favorites;
    }

    /**
     * Uses the same in-place, order-keeping move-to-front as sortFavoritesFirst, for the chosen
     * category; any other category leaves the list unchanged.
     */
    public static List<Theater> sortByCategory(List<Theater> THEATERS, DetailContract.ButtonState category) {
        int index = 0;
        int length = THEATERS.size();
        for (int i = 0; i < length; i++) {

            switch (category){
                case FAVORITE:
                    if (THEATERS.get(i).isFavorite()) {
                        THEATERS.add(index++, THEATERS.remove(i));
                    }
                    break;
                case SELLING:
                    if (THEATERS.get(i).isSellingEnabled()) {
                        THEATERS.add(index++, THEATERS.remove(i));
                    }
                    break;
            }

        }
        return THEATERS;
    }

}
