/*
 * Location work goes through loadTickets; refreshTickets and setItemListener wrap it with their
 * own LoadCallback to add a nearest-city lookup. The LoadCallback methods act as outcome signals:
 * onLoaded carries a fix, onError carries a message, onStarted means fine-location permission is
 * missing, and onFinished means GPSTracker cannot get a location. fetchTicket keeps the latest
 * query and callback in fields. After its service call succeeds, clear re-runs that query over the
 * stored list and sends fresh matches to the same caller.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import lat.fandango.framework.app.common.util.GPSTracker;

import org.json.JSONObject;

/**
 * Resolves the user's position and city. It reads the device location through GPSTracker, asks
 * ApiService for the nearest city, and searches the city list kept in AppSettings.
 */
public class CityLocationRepository implements TicketDataSource {

    /**
     * Metres, the unit Location.distanceTo returns. A new fix less than 30 km from the saved
     * position counts as the same place.
     */
    private static final int RELOCATION_RADIUS = 30000;

    final Context context;
    final AppSettings userPreferences;

    /**
     * The last search text, kept together with resultListener so clear can repeat the search. Each
     * fetchTicket call replaces both.
     */
    private String currentQuery;

    TicketDataSource.DataCallback resultListener;

    final ApiService apiClient;

    public CityLocationRepository(Context context, AppSettings userPreferences, ApiService apiClient) {
        this.context = context;
        this.userPreferences = userPreferences;
        this.apiClient = apiClient;
    }

    @Override
    public void loadTickets(boolean reloadCountries, final LoadCallback callback) {
        GPSTracker gpsTracker = new GPSTracker(context, null);
        if (gpsTracker.canGetLocation()) {
            if (
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                callback.onStarted();
                return;
            }
            Location location = gpsTracker.getLocation();
            if (location != null) {
                UserLocation userLocation = new UserLocation();
                userLocation.setLatitude(location.getLatitude());
                userLocation.setLongitude(location.getLongitude());
                // With reloadCountries true, the fix is also stored in the saved profile before
                // the caller receives it.
                if (reloadCountries) {
                    userPreferences.updateProfile(userLocation, false);
                }
                callback.onLoaded(userLocation);
            } else {
                callback.onError(context.getString(R.string.error_geolocation));
            }
        } else {
            callback.onFinished();
        }
    }

    @Override
    public void refreshTickets(final boolean reloadCountries, final LoadCallback callback) {
        loadTickets(reloadCountries, new LoadCallback() {
            @Override
            public void onLoaded(UserLocation result) {
                // A successful fix is chained into the service lookup, so onLoaded here carries
                // the UserLocation parsed from the response rather than the raw fix.
                getClosestCityFromService(result, reloadCountries, callback);
            }

            @Override
            public void onError(String messageError) {
                callback.onError(messageError);
            }

            @Override
            public void onStarted() {
                callback.onStarted();
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }

    private void getClosestCityFromService(UserLocation location, final boolean reloadCountries, final LoadCallback callback) {
        // The coordinates are sent as decimal strings, for example -12.04 becomes "-12.04"; the
        // third key is null.
        apiClient.getItemByThreeKeys(
                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), null, new ApiService.ResponseHandler<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        UserLocation userLocation = new UserLocation();
                        try {
                            // The catch covers parse errors such as a missing country or city
                            // object, and also exceptions thrown by addItem or by the caller's
                            // onLoaded. All of them are logged and reported as the parse error
                            // message.
                            userLocation.parseFromJson(result);
                            if(reloadCountries) {
                                userPreferences.addItem(userLocation.getCity());
                            }
                            callback.onLoaded(userLocation);
                        } catch (Exception e) {
                            Logger2.e(e, e.getMessage());
                            callback.onError(context.getString(R.string.error_parse));
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        callback.onError(error.getMessage());
                    }
                }
        );
    }

    @Override
    public void clear() {
        apiClient.getSummary(new ApiService.ResponseHandler<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // After the response text is stored, a pending search from fetchTicket is re-run
                // over getSubscriptions. If no search has run yet, nothing is sent.
                userPreferences.setCountry(result.toString());
                if (currentQuery != null && resultListener != null) {
                    resultListener.onLoaded(
                            getCitiesResultQuery(userPreferences.getSubscriptions(), currentQuery));
                }
            }

            @Override
            public void onError(ApiError error) {
                // Failures are only logged; no callback is made.
                Logger2.e(error.getMessage());
            }
        });
    }

    @Override
    public void fetchTicket(String query, DataCallback callback) {
        this.currentQuery = query;
        this.resultListener = callback;
        // A null list reports the no-city error. An empty list is not an error and yields an empty
        // match list.
        List<City> citites = userPreferences.getSubscriptions();
        if (citites == null){
            resultListener.onError(context.getString(R.string.error_no_city));
        } else {
            resultListener.onLoaded(getCitiesResultQuery(citites, query));
        }
    }

    @Override
    public List<City> getTickets() {
        return userPreferences.getFavorites();
    }

    @Override
    public void purchaseTicket(City city, TicketDataSource.ActionCallback callback) {
        // The saved profile must have a city, because its id is read first. A null city, a city
        // with no id, or the current city is rejected with onFailure.
        String cityId = userPreferences.getUserProfile().getCity().getId();
        if (city == null || city.getId() == null || city.getId().equals(cityId)){
            callback.onFailure();
        } else {
            // A different city first clears the data and session held in MovieListCache, then
            // updates the stored lists and reports onSuccess.
            UserDataSource userRepo = new MovieListCache(context);
            userRepo.clear();
            userRepo.clearSession();
            userPreferences.addItem(city);
            userPreferences.removeItem(city);
            callback.onSuccess();
        }
    }

    /**
     * Each city matches when its full name, with accents stripped and lowercased, contains the
     * lowercased query. NFD splits "Bogotá" into "Bogota" plus a combining mark, the non-ASCII
     * filter drops the mark, and "bogota" contains "bog". The query is only lowercased, so an
     * accented query such as "bogotá" matches no city.
     */
    private List<City> getCitiesResultQuery(List<City> cities, String query) {
        List<City> citiesResultQuery = new ArrayList<>();

        for (City city : cities)
            if (Normalizer.normalize(city.getFullName(), Normalizer.Form.NFD)
                    .replaceAll("[^\\p{ASCII}]", "")
                    .toLowerCase()
                    .contains(query.toLowerCase())) {
                citiesResultQuery.add(city);
            }

        return citiesResultQuery;
    }

    @Override
    public void setItemListener(final ItemListener listener) {
        // Captured before loadTickets runs; its coordinates and city are compared with the new fix
        // below.
        final UserLocation savedLocation = userPreferences.getUserProfile();

        loadTickets(false, new LoadCallback() {
            @Override
            public void onLoaded(UserLocation result) {
                Location location1 = new Location("saved_location");
                location1.setLatitude(savedLocation.getLatitude());
                location1.setLongitude(savedLocation.getLongitude());

                Location location2 = new Location("current_location");
                location2.setLatitude(result.getLatitude());
                location2.setLongitude(result.getLongitude());

                // For example, a fix 12 km from the saved point gives true, and the listener only
                // gets onChanged.
                boolean pointedToMe = location1.distanceTo(location2) < RELOCATION_RADIUS;
                // The new fix is stored whether or not the city changed.
                userPreferences.updateProfile(result, false);
                if (pointedToMe) listener.onChanged();
                else {
                    getClosestCityFromService(result, false, new LoadCallback() {
                        @Override
                        public void onLoaded(UserLocation result) {
                            // Only a different nearest city, by City.equals on id and country id,
                            // goes to onItemSelected. The same city, an error and every other
                            // outcome end in onChanged.
                            if(!savedLocation.getCity().equals(result.getCity())) {
                                listener.onItemSelected(result.getCity());
                            } else {
                                listener.onChanged();
                            }
                        }

                        @Override
                        public void onError(String messageError) {
                            listener.onChanged();
                        }

                        @Override
                        public void onStarted() {
                            listener.onChanged();
                        }

                        @Override
                        public void onFinished() {
                            listener.onChanged();
                        }
                    });
                }
            }

            @Override
            public void onError(String messageError) {
                listener.onChanged();
            }

            @Override
            public void onStarted() {
                listener.onChanged();
            }

            @Override
            public void onFinished() {
                listener.onChanged();
            }
        });
    }
}
