/*
 * Fetches showtimes from ApiService with the user's city and the app secret, parses the JSON
 * response and reports it through one of three callback types, one per loadShowtimes overload.
 * Every overload runs the same steps: record the requested date, replay cached dates, check
 * network and city, send the request, then in the response handler drop answers for another date,
 * cache today and the date list, and branch on empty dates and on a first call without a date. The
 * today, dates and selected-date fields are shared by all overloads and requests, so the latest
 * call decides which response is accepted.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowtimesRepositoryImpl implements ShowtimesRepository {

    /**
     * At most this many theaters are passed whole to onTheatersLoaded; a larger list goes through
     * filtering and sections instead.
     */
    private final static int LIMIT_RESULT_SHOWING_DIRECTLY = 5;
    /**
     * Upper bound on the top theaters kept for the sections list once the direct limit is
     * exceeded.
     */
    private final static int NEAREST_THEATERS_COUNTER_RESULT = 5;

    final Context context;
    final ApiService showtimesApi;
    final AppSettings userSession;
    final ApiConfig requestParams;
    /**
     * Cached from the last accepted response and reused by the next call of any overload to emit
     * dates before the network answers.
     */
    private String today;
    private JSONArray dates;
    /**
     * Date of the newest request; null until today is adopted from the first response. Responses
     * whose date differs from it are ignored.
     */
    private String mCurrentDateSelected;

    public ShowtimesRepositoryImpl(Context context, ApiService service, AppSettings userSession, ApiConfig requestParams) {
        this.context = context;
        this.showtimesApi = service;
        this.userSession = userSession;
        this.requestParams = requestParams;
    }

    @Override
    public void loadShowtimes(String idChain, String idTheater, final String date, final ShowtimesCallback callback) {
        // Set before the request goes out, so a response still arriving for an earlier call with
        // another date fails the check in onSuccess and is dropped.
        mCurrentDateSelected = date;
        try {
            // Only when a date is given and an earlier response filled the cache does the caller
            // get the date list at once, built with the new date; a JSON error here is only logged
            // and the load continues.
            if (mCurrentDateSelected != null && dates != null && today != null)
                callback.onDatesLoaded(ShowtimeParser.createDateItems(dates, today, mCurrentDateSelected));
        } catch (JSONException ex) {
            Logger2.e(ex.getMessage());
        }
        // Offline callers get a single error and no request is made.
        if (!AppUtils.isNetworkConnected(context)) {
            callback.onError(context.getResources().getString(R.string.error_connection));
        } else {

            final UserLocation userProfile = userSession.getUserProfile();
            if (userProfile == null) {
                callback.onError(context.getString(R.string.error_no_city));
                return;
            }

            // A missing profile and a city without id both end the call with the same no-city
            // error before any request.
            String idCity = userProfile.getCity().getId();
            if (idCity == null) {
                callback.onError(context.getString(R.string.error_no_city));
                return;
            }

            // The date argument is sent as passed, possibly null; the handler below runs later and
            // reads the shared fields as they are at that time.
            showtimesApi.getWithFilters(idTheater, idChain, idCity, date, requestParams.getAppSecret(), new ApiService.ResponseHandler<JSONObject>() {

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // This local shadows the date parameter and holds the date the server
                        // answered for.
                        String date = response.getString("date");

                        // With no selection yet any answered date is accepted; otherwise a
                        // response for a date other than the current selection is discarded
                        // without any callback.
                        if (mCurrentDateSelected != null && !mCurrentDateSelected.equals(date))
                            return;

                        // Cached before any branching, so even a response that ends in
                        // onDateNotAvailable supplies dates for the next call's early emit.
                        today = response.getString("today");
                        dates = response.getJSONArray("dates");

                        // An empty date list reports onDateNotAvailable with today and stops.
                        if (dates.length() == 0) {
                            String message = context.getResources().getString(R.string.error_no_movie_times);
                            callback.onDateNotAvailable(message, today);
                            return;
                        }

                        boolean hasDateNotAvailable = false;
                        // Adopts today as the selection; when the first listed date is not today,
                        // the flag routes the response to an empty result below.
                        if (mCurrentDateSelected == null) { //just it is the first time we are calling the endpoint
                            mCurrentDateSelected = today;
                            // Object equality: this holds only when the first array entry is a
                            // string equal to today.
                            if (!dates.get(0).equals(today))
                                hasDateNotAvailable = true;
                        }

                        // Verify if the theater does not contain availables showtimes. Do not have movies to show.
                        if (!response.has("theaters") || response.isNull("theaters")) {

                            // A response without theaters, or with them null, gives onMoviesLoaded
                            // an empty section list but still the full date items.
                            List<TheaterFilter> filterList = new ArrayList<>();
                            List<CalendarDate> items = ShowtimeParser.createDateItems(dates, today, mCurrentDateSelected);
                            callback.onMoviesLoaded(items, filterList, today);
                            return;

                        } else {

                            // These keys are required once theaters is present; any missing one
                            // throws JSONException, which the catch below turns into the parse
                            // error.
                            JSONObject jsonAllTheaters = response.getJSONObject("theaters");
                            JSONArray jsonTheatersOrder = response.getJSONArray("theatersOrder");

                            JSONObject jsonAllChains = response.getJSONObject("chains");
                            JSONArray jsonChainsOrder = response.getJSONArray("chainsOrder");

                            JSONArray jsonTimes = response.getJSONArray("times");
                            String _serverDate_ = response.getString("_serverDate");

                            // When today is not the first available date, the date list is sent
                            // twice, once through onDatesLoaded and once with an empty section
                            // list, and no theater is parsed.
                            if (hasDateNotAvailable) {
                                List<TheaterFilter> mTheaterList = new ArrayList<>();
                                callback.onDatesLoaded(ShowtimeParser.createDateItems(dates, today, mCurrentDateSelected));
                                callback.onMoviesLoaded(ShowtimeParser.createDateItems(dates, today, mCurrentDateSelected), mTheaterList, today);
                                return;
                            }

                            // The user session as JSON goes to loadTheaters together with the
                            // times and server date.
                            final JSONObject user = userSession.toJson();
                            List<Theater> mAllTheaterAvailables = TheaterUtils.loadTheaters(context, jsonTheatersOrder, jsonAllTheaters, user, jsonTimes, _serverDate_);

                            // Add filters only when there are more than 5 theaters
                            if (mAllTheaterAvailables.size() <= LIMIT_RESULT_SHOWING_DIRECTLY) {
                                // Example: 5 theaters go here unfiltered; 6 take the else branch.
                                callback.onTheatersLoaded(ShowtimeParser.createDateItems(dates, today, mCurrentDateSelected), mAllTheaterAvailables, today);
                            } else {
                                // Passes the full count as the limit, then orders the result by
                                // SELLING and afterwards by FAVORITE, so the FAVORITE pass is
                                // applied last.
                                List<Theater> filterTopTheaters = TheaterUtils.filterTopTheaters(mAllTheaterAvailables, mAllTheaterAvailables.size());
                                filterTopTheaters = TheaterUtils.sortByCategory(filterTopTheaters, DetailContract.ButtonState.SELLING);
                                filterTopTheaters = TheaterUtils.sortByCategory(filterTopTheaters, DetailContract.ButtonState.FAVORITE);
                                if (NEAREST_THEATERS_COUNTER_RESULT < filterTopTheaters.size()){
                                    // subList returns a view over the first entries rather than a
                                    // new list; e.g. 8 theaters are cut to 5, while 4 left after
                                    // filtering stay 4.
                                    filterTopTheaters = filterTopTheaters.subList(0, NEAREST_THEATERS_COUNTER_RESULT);
                                }
                                // Chains are built from every available theater, not only the
                                // truncated top list.
                                List<TheaterChain> mTheaterChainList = TheaterUtils.loadChains(jsonAllChains, jsonChainsOrder, mAllTheaterAvailables);
                                callback.onMoviesLoaded(ShowtimeParser.createDateItems(dates, today, mCurrentDateSelected), ShowtimeParser.createSections(context, filterTopTheaters, mTheaterChainList), today);
                            }
                        }
                    }
                    catch (final Exception e) {
                        // Any exception in the handler lands here, including a ParseException or
                        // other failure thrown by the callback itself; isNull is true for an
                        // absent or null theaters key, which selects the no-times-for-date message
                        // over the generic parse error.
                        if (response.isNull("theaters")) {
                                String message = context.getResources().getString(R.string.error_no_movie_times_date);
                                callback.onError(message);
                        } else {
                            callback.onError(context.getString(R.string.error_parse));
                        }
                        Logger2.e(e.getMessage());
                    }
                }
                @Override
                public void onError(ApiError error) {
                    // Network or server failures pass only the error's message to the callback.
                    callback.onError(error.getMessage());
                }
            });
        }
    }

    /**
     * Same flow as the overload above up to the response, but an empty date list and a not-today
     * first date are reported as onError, and a flat movie list for idTheater is built instead of
     * theaters or sections.
     */
    @Override
    public void loadShowtimes(String idChain, String idTheater, final String date, final TheaterShowtimesCallback callback){
        mCurrentDateSelected = date;
        try {
            if (mCurrentDateSelected != null && dates != null && today != null)
                callback.onDatesLoaded(ShowtimeParser.createDateItems(dates, today, mCurrentDateSelected));

        } catch (JSONException ex) {
            Logger2.e(ex.getMessage());
        }
        if (!AppUtils.isNetworkConnected(context)) {
            // This overload uses the no_connection string rather than error_connection.
            callback.onError(context.getResources().getString(R.string.no_connection));
        } else {

            final UserLocation userProfile = userSession.getUserProfile();
            if (userProfile == null) {
                callback.onError(context.getString(R.string.error_no_city));
                return;
            }

            String idCity = userProfile.getCity().getId();
            if (idCity == null) {
                callback.onError(context.getString(R.string.error_no_city));
                return;
            }

            showtimesApi.getWithFilters(idTheater, idChain, idCity, date, requestParams.getAppSecret(), new ApiService.ResponseHandler<JSONObject>() {

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        String date = response.getString("date");

                        if (mCurrentDateSelected != null && !mCurrentDateSelected.equals(date))
                            return;

                        today = response.getString("today");
                        dates = response.getJSONArray("dates");

                        // Unlike the first overload, no dates means an error rather than a
                        // date-not-available callback.
                        if (dates.length() == 0) {
                            String message = context.getResources().getString(R.string.no_showtime);
                            callback.onError(message);
                            return;
                        }

                        boolean hasDateNotAvailable = false;
                        if (mCurrentDateSelected == null) { //just it is the first time we are calling the endpoint
                            mCurrentDateSelected = today;
                            if (!dates.get(0).equals(today))
                                hasDateNotAvailable = true;
                        }

                        // Read before the optional keys; a missing _serverDate throws and ends in
                        // the catch.
                        String _serverDate_ = response.getString("_serverDate");

                        // Bind movies and filters
                        JSONObject jsonMovies = null;
                        // isNull treats an absent key like a JSON null, so each of these four
                        // stays null instead of throwing when the server omits it.
                        if (!response.isNull("movies")) {
                            jsonMovies = response.getJSONObject("movies");
                        }
                        JSONArray moviesOrder = null;
                        if (!response.isNull("moviesOrder")) {
                            moviesOrder = response.getJSONArray("moviesOrder");
                        }
                        JSONObject theaters = null;
                        if (!response.isNull("theaters")) {
                            theaters = response.getJSONObject("theaters");
                        }
                        JSONArray times = null;
                        if (!response.isNull("times")) {
                            times = response.getJSONArray("times");
                        }

                        boolean isSellingEnabled = false;
                        // Selling is enabled only if theaters contains idTheater; that entry must
                        // then hold a sellingEnabled boolean or the catch reports a parse error.
                        if (theaters != null && theaters.has(idTheater)) {
                            JSONObject theaterObject = theaters.getJSONObject(idTheater);
                            isSellingEnabled = theaterObject.getBoolean("sellingEnabled");
                        }

                        // The date list is sent first, then the no-showtime error; no movies are
                        // parsed.
                        if (hasDateNotAvailable) {
                            callback.onDatesLoaded(ShowtimeParser.createDateItems(dates, today, mCurrentDateSelected));
                            String message = context.getResources().getString(R.string.no_showtime);
                            callback.onError(message);
                            return;
                        }

                        // Any of the four optional values may arrive here as null.
                        List<Movie> tagList = MovieFilter.parseMoviesWithFilterTags(moviesOrder, jsonMovies, times,
                                isSellingEnabled, _serverDate_);

                        // Passes the date read from the response, not the argument.
                        callback.onShowtimesLoaded(date, ShowtimeParser.createDateItems(dates, today, mCurrentDateSelected),
                                tagList);

                    } catch (final Exception e) {
                        // Same catch rule as above, with the no_showtime message when theaters is
                        // absent or null.
                        if (response.isNull("theaters")) {
                            String message = context.getResources().getString(R.string.no_showtime);
                            callback.onError(message);
                        } else {
                            callback.onError(context.getString(R.string.error_parse));
                        }
                        Logger2.e(e.getMessage());
                    }
                }
                @Override
                public void onError(ApiError error) {
                    callback.onError(error.getMessage());
                }
            });
        }
    }

    /**
     * Movie-oriented variant of the flow: like the theater overload, but an empty date list never
     * fails and movies are parsed with parseMoviesWithFilters.
     */
    @Override
    public void loadShowtimes(String idChain, String idTheater, final String date, final MovieShowtimesCallback callback){
        mCurrentDateSelected = date;
        try {
            if (mCurrentDateSelected != null && dates != null && today != null)
                callback.onDatesLoaded(ShowtimeParser.createDateItems(dates, today, mCurrentDateSelected));

        } catch (JSONException ex) {
            Logger2.e(ex.getMessage());
        }
        if (!AppUtils.isNetworkConnected(context)) {
            callback.onError(context.getResources().getString(R.string.error_connection));
        } else {

            final UserLocation userProfile = userSession.getUserProfile();
            if (userProfile == null) {
                callback.onError(context.getString(R.string.error_no_city));
                return;
            }

            String idCity = userProfile.getCity().getId();
            if (idCity == null) {
                callback.onError(context.getString(R.string.error_no_city));
                return;
            }

            showtimesApi.getWithFilters(idTheater, idChain, idCity, date, requestParams.getAppSecret(), new ApiService.ResponseHandler<JSONObject>() {

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        String date = response.getString("date");

                        if (mCurrentDateSelected != null && !mCurrentDateSelected.equals(date))
                            return;

                        today = response.getString("today");
                        dates = response.getJSONArray("dates");

                        // Without dates, fall back to today as the only date
                        if (dates.length() == 0) {
                            // Example: dates [] becomes [today]; on a first call dates.get(0) then
                            // equals today, so hasDateNotAvailable stays false and movies are
                            // parsed as usual.
                            JSONArray tmp = new JSONArray();
                            tmp.put(today);
                            dates = tmp;
                        }

                        boolean hasDateNotAvailable = false;
                        if (mCurrentDateSelected == null) { //just it is the first time we are calling the endpoint
                            mCurrentDateSelected = today;
                            if (!dates.get(0).equals(today))
                                hasDateNotAvailable = true;
                        }

                        String _serverDate_ = response.getString("_serverDate");


                        // Bind movies and filters
                        JSONObject jsonMovies = null;
                        if (!response.isNull("movies")) {
                            jsonMovies = response.getJSONObject("movies");
                        }
                        JSONArray moviesOrder = null;
                        if (!response.isNull("moviesOrder")) {
                            moviesOrder = response.getJSONArray("moviesOrder");
                        }
                        JSONObject theaters = null;
                        if (!response.isNull("theaters")) {
                            theaters = response.getJSONObject("theaters");
                        }
                        JSONArray times = null;
                        if (!response.isNull("times")) {
                            times = response.getJSONArray("times");
                        }

                        boolean isSellingEnabled = false;
                        if (theaters != null && theaters.has(idTheater)) {
                            JSONObject theaterObject = theaters.getJSONObject(idTheater);
                            isSellingEnabled = theaterObject.getBoolean("sellingEnabled");
                        }

                        // Here the error uses the no-movie-times-for-date message after the date
                        // list is sent.
                        if (hasDateNotAvailable) {
                            callback.onDatesLoaded(ShowtimeParser.createDateItems(dates, today, mCurrentDateSelected));
                            String message = context.getResources().getString(R.string.error_no_movie_times_date);
                            callback.onError(message);
                            return;
                        }

                        // Differs from the theater overload only in calling parseMoviesWithFilters
                        // instead of parseMoviesWithFilterTags.
                        List<Movie> tagList = MovieFilter.parseMoviesWithFilters(moviesOrder, jsonMovies, times,
                                isSellingEnabled, _serverDate_);

                        callback.onShowtimesLoaded(date, ShowtimeParser.createDateItems(dates, today, mCurrentDateSelected),
                                tagList);

                    } catch (final Exception ex) {
                        // With theaters absent or null the failure is reported as having no show
                        // times; otherwise as a parse error.
                        if (response.isNull("theaters")) {
                            String message = context.getResources().getString(R.string.txt_have_no_show_times);
                            callback.onError(message);
                        } else {
                        callback.onError(context.getString(R.string.error_parse));
                        }
                        Logger2.e(ex.getMessage());
                    }
                }
                @Override
                public void onError(ApiError error) {
                    callback.onError(error.getMessage());
                }
            });
        }
    }
}
