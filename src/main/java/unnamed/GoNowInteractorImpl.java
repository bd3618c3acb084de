/*
 * Loads the showtimes for the user's city and a chosen date from ApiService, joins each time entry
 * with its movie and theater, and hands a filtered, sorted list to a GoNowCallback. Parsing
 * computes the distance from the device and the minutes until start, dropping shows that have
 * already begun. sortAndFilter then repeats that work with a fresh location and time while
 * applying the audience, genre and tickets-only choices held in mFilterParcelable. That
 * FilterSelection is created lazily by verifyFilterExists, filled with choices by
 * populateFilterOptions from the last loaded showtimes, edited by the select methods, and reset by
 * restoreFilter or clearFilter.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import lat.fandango.framework.app.common.util.GPSTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoNowInteractorImpl implements GoNowInteractor {

    private static String AUDIENCE_TEXT = "r_";
    /**
     * Key prefix for genre entries in the analytics maps built by saveGenreFilters.
     */
    private static String GENRE_TEXT = "g_";
    final Context context;
    private final ApiService mRestServiceApi;
    /**
     * Every showtime kept by the last successful parse, before filtering. populateFilterOptions
     * builds its choices from this list and returns false while it is null.
     */
    List<Showtime> showtimes;
    final AppSettings filterStorage;
    /**
     * Current sort, show and audience/genre selections. It is null until verifyFilterExists or
     * restoreFilter creates it, and null again after clearFilter.
     */
    private FilterSelection mFilterParcelable;
    /**
     * Set from GPS on each load and each sort, or by updateLocation. Null means no distances are
     * computed and distance sorting falls back to time.
     */
    private Location mCurrentLocation;
    private Date mCurrentTime;

    public GoNowInteractorImpl(Context context, AppSettings filterStorage, ApiService restServiceApi) {
        this.context = context;
        this.mRestServiceApi = restServiceApi;
        this.filterStorage = filterStorage;
    }

    @Override
    public void loadGoNowTimes(String selectedDate, final GoNowCallback callback) {
        // Without a stored user profile nothing is requested and the callback is never called.
        if(filterStorage.getUserProfile() == null) return;
        City city = filterStorage.getUserProfile().getCity();
        mRestServiceApi.getTagByThreeKeys(city.getCountryId(), city.getId(), selectedDate, new ApiService.ResponseHandler<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // Location and time are captured before parsing because parseGoNowJson reads these
                // fields to set distances and drop past shows.
                mCurrentLocation = fetchLocation();
                mCurrentTime = getCurrentTime();
                showtimes = parseGoNowJson(object);
                // An empty parse, including a response that lacks a required key, is reported as
                // the no-data error rather than as a success.
                if (showtimes != null && showtimes.size() > 0) {
                    callback.onLoadSuccess(sortAndFilter(showtimes));
                } else {
                    callback.onLoadError(context.getString(R.string.error_filter_without_data));
                }
            }

            @Override
            public void onError(ApiError error) {
                callback.onLoadError(error.getMessage());
            }
        });
    }

    /**
     * Expects "times" as an array and "movies" and "theaters" as objects keyed by id; each time
     * entry's movieId and movieTheaterId select its entries. A missing top-level key yields an
     * empty list. An exception part way through stops the loop but keeps the showtimes already
     * added.
     */
    private List<Showtime> parseGoNowJson(JSONObject object) {
        List<Showtime> result = new ArrayList<>();
        if (object != null && object.has("times") && object.has("movies") && object.has("theaters")) {
            try {
                JSONArray timesJson = object.getJSONArray("times");
                JSONObject moviesJson = object.getJSONObject("movies");
                JSONObject theatersJson = object.getJSONObject("theaters");
                Gson plainGson = new Gson();
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Movies are read with a Gson that maps only @Expose fields, while theaters use
                // plainGson, which maps every field.
                gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                Gson gson = gsonBuilder.create();
                for (int i = 0; i < timesJson.length(); i++) {
                    JSONObject timeJson = timesJson.getJSONObject(i);

                    Showtime showtime = new Showtime();
                    showtime.populate(timeJson);

                    JSONObject movieJson = moviesJson.getJSONObject(timeJson.getString("movieId"));
                    Movie movie = gson.fromJson(movieJson.toString(), Movie.class);
                    showtime.setMovie(movie);

                    JSONObject theaterJson = theatersJson.getJSONObject(timeJson.getString("movieTheaterId"));
                    Theater theater = plainGson.fromJson(theaterJson.toString(), Theater.class);
                    showtime.setTheater(theater);

                    // A showtime is sellable only if its theater exists and has selling enabled.
                    if(showtime.getTheater()!= null && showtime.getTheater().isSellingEnabled()) showtime.setSellingEnabled(true);
                    else showtime.setSellingEnabled(false);

                    showtime.setVisible(true);
                    Theater showtimeTheater = showtime.getTheater();
                    // A latitude or longitude of exactly 0 counts as unknown, so no distance is
                    // set. distanceTo returns meters, which formatCompactNumberParts splits into
                    // number text and unit text.
                    if (mCurrentLocation != null && showtimeTheater.getLatitude() != 0 && showtimeTheater.getLongitude() != 0) {
                        Location showtimeTheaterLocation = new Location(showtimeTheater.getId());
                        showtimeTheaterLocation.setLatitude(showtimeTheater.getLatitude());
                        showtimeTheaterLocation.setLongitude(showtimeTheater.getLongitude());
                        float distance = mCurrentLocation.distanceTo(showtimeTheaterLocation);
                        showtime.setDistance(distance);
                        String[] distanceCompact = AppUtils.formatCompactNumberParts(distance, 0);
                        showtime.setDistanceText(distanceCompact[0]);
                        showtime.setDistanceTextUM(distanceCompact[1]);
                    }
                    if (mCurrentTime != null) {
                        // Event dates are parsed as UTC and the current time is an absolute
                        // instant, so the difference is in real milliseconds.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            long diff = sdf.parse(showtime.getEventDateServer()).getTime() - mCurrentTime.getTime();
                            // Integer division truncates toward zero: a show that started 30 s ago
                            // gives 0 minutes and stays visible, while one that started 60 s or
                            // more ago gives -1 and is dropped. A ParseException leaves the show
                            // visible with no starts-in value.
                            int minutes = (int) (diff / 60_000);
                            if (minutes < 0) {
                                showtime.setVisible(false);
                            }
                            showtime.setStartsIn(diff);
                            String minText = AppUtils.formatMinutesAsHours(Integer.toString(minutes));
                            showtime.setStartsInText(minText);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (showtime.isVisible()) result.add(showtime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public Location fetchLocation() {
        // A new GPSTracker is made on each call; the result is null when no location can be read.
        GPSTracker gps = new GPSTracker(context, null);
        if (gps.canGetLocation() && gps.getLocation() != null) {
            Location location = gps.getLocation();
            gps.stopUsingGPS();
            return location;
        }
        return null;
    }

    private Date getCurrentTime() {
        // Sets the JVM-wide default time zone to UTC as a side effect, which affects any later
        // code in the process that formats with the default zone. The returned Date is the current
        // instant either way.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        return cal.getTime();
    }

    @Override
    public void setSortOption(int option) {
        // These four accessors need mFilterParcelable to exist already; a non-empty load or
        // populateFilterOptions creates it through verifyFilterExists.
        mFilterParcelable.setSortType(option);
    }

    @Override
    public int getSortOption() {
        return mFilterParcelable.getSortType();
    }

    @Override
    public void setShowOption(int chain) {
        mFilterParcelable.setChainType(chain);
    }

    @Override
    public int getShowOption() {
        return mFilterParcelable.getChainType();
    }

    @Override
    public boolean updateLocation(Location currentLocation) {
        // Stores the location even when it is invalid; returns true only if it is non-null and
        // neither coordinate is exactly 0.
        this.mCurrentLocation = currentLocation;
        return mCurrentLocation != null && mCurrentLocation.getLatitude() != 0 && mCurrentLocation.getLongitude() != 0;
    }

    @Override
    public boolean populateFilterOptions() {
        // False until a load has parsed a response.
        if (showtimes == null) return false;

        verifyFilterExists();
        // Option maps keep their existing entries. A rating or genre is added as inactive only
        // when its id is not yet present, so earlier active states survive repeated calls.
        if (mFilterParcelable.getHashAudiences() == null) mFilterParcelable.setHashAudiences(new HashMap<String, Option>());
        if (mFilterParcelable.getHashGenres() == null) mFilterParcelable.setHashGenres(new HashMap<String, Option>());
        for (int i = 0; i < showtimes.size(); i++) {
            Movie movie = showtimes.get(i).getMovie();
            if (movie == null) continue;

            MotionPictureRating motionPictureRating = movie.getMotionPictureRating();
            if (motionPictureRating != null) {
                if (!mFilterParcelable.getHashAudiences().containsKey(motionPictureRating.getId())) {
                    Option option = new Option(motionPictureRating.getId(), motionPictureRating.getName(), false);
                    mFilterParcelable.getHashAudiences().put(motionPictureRating.getId(), option);
                }
            }
            List<Genre> genres = movie.getGenres();
            if (genres != null) {
                for (int j = 0; j < genres.size(); j++) {
                    // Genres without an id are skipped; rating ids are used as keys as given.
                    if (genres.get(j).getId() != null && !mFilterParcelable.getHashGenres().containsKey(genres.get(j).getId())) {
                        Option option = new Option(genres.get(j).getId(), genres.get(j).getName(), false);
                        mFilterParcelable.getHashGenres().put(genres.get(j).getId(), option);
                    }
                }
            }
        }
        return true;
    }

    private void verifyFilterExists() {
        if (mFilterParcelable == null) {
            // Default filter: sort by distance when a location is known, otherwise by time, and
            // show all times.
            boolean sortByDistance = mCurrentLocation != null;
            int sortOption = sortByDistance ? SORT_BY_DISTANCE : SORT_BY_TIME;
            mFilterParcelable = new FilterSelection(sortOption, GoNowInteractor.SHOW_ALL_TIMES);
        }
    }

    @Override
    public FilterSelection getFilter() {
        return mFilterParcelable;
    }

    @Override
    public void selectAudience(Option audience) {
        // The option is stored back in its map, and the selected map (id to name) gains or loses
        // its id according to isActive. Filtering reads only the selected map.
        mFilterParcelable.getHashAudiences().put(audience.getId(), audience);
        if (audience.isActive()) mFilterParcelable.getHashAudiencesSelected().put(audience.getId(), audience.getName());
        else {
            if (mFilterParcelable.getHashAudiencesSelected().containsKey(audience.getId()))
                mFilterParcelable.getHashAudiencesSelected().remove(audience.getId());
        }
    }

    @Override
    public void selectGenre(Option option) {
        // Same bookkeeping as selectAudience, applied to the genre maps.
        mFilterParcelable.getHashGenres().put(option.getId(), option);
        if (option.isActive()) mFilterParcelable.getHashGenresSelected().put(option.getId(), option.getName());
        else {
            if (mFilterParcelable.getHashGenresSelected().containsKey(option.getId()))
                mFilterParcelable.getHashGenresSelected().remove(option.getId());
        }
    }

    @Override
    public void restoreFilter() {
        // Keeps the current sort and show options but starts a new FilterSelection, then refills
        // the option maps from the last showtimes as inactive.
        mFilterParcelable = new FilterSelection(getSortOption(), getShowOption());
        populateFilterOptions();
    }

    @Override
    public void clearFilter() {
        // The next verifyFilterExists call recreates the defaults; the accessors above need a
        // filter to be created first.
        mFilterParcelable = null;
    }

    @Override
    public void saveGenreFilters(List<Option> genres) {
        // Both tracking maps get one key per passed genre, "g_" plus its name, with Option.YES
        // when active and Option.NO otherwise; they are sent in a single trackFilterGoNow call.
        HashMap<String, String> trackingEvent = new HashMap<>();
        HashMap<String, Object> trackingEventLocal = new HashMap<>();

        for (int i = 0; i < genres.size(); i++) {
            String state = Option.NO;
            if (genres.get(i).isActive()) {
                state = Option.YES;
            }
            trackingEvent.put(GENRE_TEXT + genres.get(i).getName(), state);
            trackingEventLocal.put(GENRE_TEXT + genres.get(i).getName(), state);
        }
        AnalyticsHelper.trackFilterGoNow(trackingEvent, trackingEventLocal);
        // Each currently selected genre is saved under the "filter_genre" group, then its stored
        // JSON is read back. trackGenreSelected fires only when that count is exactly 3, so higher
        // counts do not fire again. A JSONException skips only that genre.
        for (Map.Entry<String, String> entry : mFilterParcelable.getHashGenresSelected().entrySet()) {
            String idGenre = entry.getKey();
            String name = entry.getValue();
            try {
                AppSettings appDataRepository = new AppDataRepository(context);
                appDataRepository.setEntry(idGenre, name, "filter_genre");
                JSONObject genreJson = appDataRepository.getSettingsJson().getJSONObject(idGenre);
                int count = genreJson.getInt("count");
                if (count == 3) {
                    AnalyticsHelper.trackGenreSelected(name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private List<Showtime> sortAndFilter(List<Showtime> result) {
        // Location and time are taken afresh, so distances and starts-in texts are recomputed for
        // the filtered list.
        mCurrentLocation = fetchLocation();
        List<Showtime> sortedList = filterAndPutDistanceAndTimeToList(result, mCurrentLocation, getCurrentTime());
        // Sorting runs only on a non-empty list, which both sort helpers need because they read
        // element 0.
        if (sortedList != null && sortedList.size() > 0) {
            if (isSortedByDistance()) {
                sortedList = sortByDistance(sortedList);
            } else {
                sortedList = sortByTime(sortedList);
            }
        }
        return sortedList;
    }

    private boolean isSortedByDistance() {
        verifyFilterExists();
        // Distance order needs both the option and a known location; otherwise time order is used.
        return mFilterParcelable.getSortType() == SORT_BY_DISTANCE && mCurrentLocation != null;
    }

    /**
     * Returns a new list of the visible showtimes, but changes the given Showtime objects in
     * place: the visible flag, distance and starts-in fields.
     */
    private List<Showtime> filterAndPutDistanceAndTimeToList(List<Showtime> result, Location currentLocation, Date currentTime) {
        List<Showtime> newList = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            Showtime movieGoNow = result.get(i);
            // The flag is reset first so hiding from an earlier filter pass does not carry over.
            movieGoNow.setVisible(true);
            Movie movieTemp = result.get(i).getMovie();

            // Showtimes without a movie skip every filter below.
            if (movieTemp != null) {
                MotionPictureRating movieRating = movieTemp.getMotionPictureRating();
                //Audience : audiences selection
                if (mFilterParcelable != null && mFilterParcelable.getHashAudiencesSelected() != null && mFilterParcelable.getHashAudiencesSelected().size() > 0) {
                    // When any audience is selected, a movie without a rating is hidden.
                    if (movieRating == null) {
                        movieGoNow.setVisible(false);
                    }
                }
                //Audience : filter selection with selection
                if (movieRating != null && mFilterParcelable != null && hashNotEmptyAndNotContains(mFilterParcelable.getHashAudiencesSelected(), movieRating.getId())) {
                    movieGoNow.setVisible(false);
                }
                //Genre : filter selection with selection
                if (movieGoNow.isVisible() && mFilterParcelable != null && !hashIsEmpty(mFilterParcelable.getHashGenresSelected())) {
                    // After the genre check the showtime stays visible only if at least one of its
                    // genre ids is selected. For example, with g1 selected, genres [g2, g1] stay
                    // visible and [g2] are hidden. A null genre list leaves the showtime visible.
                    List<Genre> genres = movieTemp.getGenres();
                    if (genres != null) {
                        movieGoNow.setVisible(false);
                        for (int j = 0; j < genres.size(); j++) {
                            if (genres.get(j).getId() != null && hashNotEmptyAndContains(mFilterParcelable.getHashGenresSelected(), genres.get(j).getId())) {
                                movieGoNow.setVisible(true);
                            }
                        }
                    }
                }

                // Tickets: hide showtimes without ticket sales when only tickets are shown
                if (mFilterParcelable != null && GoNowInteractor.SHOW_TICKETS_ONLY == mFilterParcelable.getChainType() && !movieGoNow.isSellingEnabled()) {
                    movieGoNow.setVisible(false);
                }
            }
            if (movieGoNow.isVisible()) {
                Theater showtimeTheater = movieGoNow.getTheater();
                // Distance and starts-in are computed only for showtimes still visible, by the
                // same rules as in parsing.
                if (currentLocation != null && showtimeTheater.getLatitude() != 0 && showtimeTheater.getLongitude() != 0) {
                    Location showtimeTheaterLocation = new Location(showtimeTheater.getId());
                    showtimeTheaterLocation.setLatitude(showtimeTheater.getLatitude());
                    showtimeTheaterLocation.setLongitude(showtimeTheater.getLongitude());
                    float distance = currentLocation.distanceTo(showtimeTheaterLocation);
                    movieGoNow.setDistance(distance);
                    String[] distanceCompact = AppUtils.formatCompactNumberParts(distance, 0);
                    movieGoNow.setDistanceText(distanceCompact[0]);
                    movieGoNow.setDistanceTextUM(distanceCompact[1]);
                }

                if (currentTime != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    try {
                        long diff = sdf.parse(movieGoNow.getEventDateServer()).getTime() - currentTime.getTime();
                        int minutes = (int) (diff / (60 * 1000));
                        if (minutes < 0) {
                            movieGoNow.setVisible(false);
                        }
                        movieGoNow.setStartsIn(diff);
                        // The text here comes from formatDurationMinutes and replaces the
                        // starts-in text set during parsing.
                        String minText = AppUtils.formatDurationMinutes(minutes);
                        movieGoNow.setStartsInText(minText);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (movieGoNow.isVisible()) {
                    newList.add(movieGoNow);
                }
            }
        }
        return newList;
    }

    /**
     * Sorts the inclusive range 0..size-1 by distance, then walks runs of equal distance text and
     * sorts each run by start time. Trace for texts [A, B, B]: at i=1 B differs from A, so range
     * 0..0 is sorted and a new run starts at 1. At i=2 the last element matches B, so 1..2 is
     * sorted. An element with null distance text never ends a run.
     */
    private List<Showtime> sortByDistance(List<Showtime> filteredShowtimeList) {
        List<Showtime> newList = filteredShowtimeList;

        ShowtimeSorter.sortByDistance(newList, 0, newList.size() - 1);
        // Within each run of equal distance text, order by start time
        String distanceText = newList.get(0).getDistanceText();
        int previousPos = 0;
        for (int i = 0; i < newList.size(); i++) {
            boolean lastPosition = i + 1 == newList.size() && newList.get(i).getDistanceText() != null && newList.get(i).getDistanceText().equals(distanceText);
            if (newList.get(i).getDistanceText() != null && (!newList.get(i).getDistanceText().equals(distanceText) || lastPosition)) {
                distanceText = newList.get(i).getDistanceText();
                // A run normally ends just before i; at the last element it ends at i itself.
                int tempPos = lastPosition ? i : i - 1;
                ShowtimeSorter.sortByStartsIn(newList, previousPos, tempPos);
                previousPos = i;
            }
        }
        return newList;
    }

    /**
     * Same scheme as sortByDistance with the keys swapped: sort by start time, then sort each run
     * of equal starts-in text by distance.
     */
    private List<Showtime> sortByTime(List<Showtime> filteredShowtimeList) {
        List<Showtime> newList = filteredShowtimeList;
        ShowtimeSorter.sortByStartsIn(newList, 0, newList.size() - 1);
        // Within each run of equal start text, order by distance
        String startsIn = newList.get(0).getStartsInText();
        int previousPos = 0;
        for (int i = 0; i < newList.size(); i++) {
            boolean lastPosition = i + 1 == newList.size() && newList.get(i).getStartsInText().equals(startsIn);
            if (!newList.get(i).getStartsInText().equals(startsIn) || lastPosition) {
                startsIn = newList.get(i).getStartsInText();
                int tempPos = lastPosition ? i : i - 1;
                ShowtimeSorter.sortByDistance(newList, previousPos, tempPos);
                previousPos = i;
            }
        }
        return newList;

    }

    /**
     * A null map counts as empty, so the two helpers below return false when nothing is selected,
     * and every showtime then passes that filter.
     */
    private boolean hashIsEmpty(HashMap<String, String> hash) {
        return hash == null || hash.isEmpty();
    }

    private boolean hashNotEmptyAndContains(HashMap<String, String> hash, String key) {
        return !hashIsEmpty(hash) && hash.containsKey(key);
    }

    private boolean hashNotEmptyAndNotContains(HashMap<String, String> hash, String key) {
        return !hashIsEmpty(hash) && !hash.containsKey(key);
    }

}
