/*
 * Pairs a coordinate with an optional City, and fills that city from a nearest-city response that
 * holds "country" and "city" objects.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLocation {
    private double latitude;
    private double longitude;
    private City city;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }

    /**
     * Reads id, name and fullName from "city", and id, name and languageId from "country". A
     * missing key throws JSONException before setCity, so the stored city stays unchanged on
     * failure; the coordinates keep their current values.
     */
    public void parseFromJson(JSONObject closestCity) throws JSONException {
        JSONObject country = closestCity.getJSONObject("country");
        JSONObject city = closestCity.getJSONObject("city");

        setLatitude(getLatitude());
        setLongitude(getLongitude());

        City currentCity = new City();
        currentCity.setId(city.getString("id"));
        currentCity.setName(city.getString("name"));
        currentCity.setFullName(city.getString("fullName"));
        currentCity.setCountryId(country.getString("id"));
        currentCity.setCountryName(country.getString("name"));
        currentCity.setLanguageId(country.getString("languageId"));

        setCity(currentCity);
    }

    public boolean hasCity() {
        return city != null;
    }

    public boolean hasCoordinates() {
        // A zero in either coordinate counts as missing, so a point on the equator reads as having
        // no coordinates. isUnknown is true only when there is neither a city nor coordinates.
        return latitude != 0 && longitude != 0;
    }

    public boolean isUnknown() {
        return !(hasCity() || hasCoordinates());
    }
}
