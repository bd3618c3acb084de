/*
 * Holds one theater search result: address, city, region, country and country id, an object id, a
 * map point and zoom, feature names, a distance, highlight data and a favorite flag. Each field
 * has a plain getter and setter with no checks, so any value may be null or zero until set. The
 * detail screen passes a hit to the repository's toggleFavorite when the user toggles its
 * favorite.
 */
package unnamed;

import java.util.ArrayList;

public class TheaterHit {
    private String address;
    private String city;
    private String region;
    private String country;
    private String countryId;
    /**
     * Stored as an int, as is sellingEnabled; no accessor turns either one into a boolean.
     */
    private int ticketingTheater;
    private int sellingEnabled;
    private float distance;
    /**
     * getFeatures returns this same list, so a caller's changes show up in the hit.
     */
    private ArrayList<String> features;
    private String name;
    private int mapZoom;
    private String objectID;
    /**
     * These field names keep the leading underscore, while their accessors getGeoloc and
     * getHighlightResult drop it.
     */
    private GeoPoint _geoloc;
    private HighlightResult _highlightResult;
    /**
     * Read through isFavorite and written only by setFavorite; it defaults to false.
     */
    private boolean isFavorite;

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(final boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(final float distance) {
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(final String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(final String countryId) {
        this.countryId = countryId;
    }

    public int getTicketingTheater() {
        return ticketingTheater;
    }

    public void setTicketingTheater(final int ticketingTheater) {
        this.ticketingTheater = ticketingTheater;
    }

    public int getSellingEnabled() {
        return sellingEnabled;
    }

    public void setSellingEnabled(final int sellingEnabled) {
        this.sellingEnabled = sellingEnabled;
    }

    public ArrayList<String> getFeatures() {
        return features;
    }

    public void setFeatures(final ArrayList<String> features) {
        this.features = features;
    }

    public int getMapZoom() {
        return mapZoom;
    }

    public void setMapZoom(final int mapZoom) {
        this.mapZoom = mapZoom;
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(final String objectID) {
        this.objectID = objectID;
    }

    public GeoPoint getGeoloc() {
        return _geoloc;
    }

    public void setGeoloc(final GeoPoint geoloc) {
        _geoloc = geoloc;
    }

    public HighlightResult getHighlightResult() {
        return _highlightResult;
    }

    public void setHighlightResult(final HighlightResult highlightResult) {
        _highlightResult = highlightResult;
    }
}
