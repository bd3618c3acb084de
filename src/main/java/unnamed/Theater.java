/*
 * Holds one theater, filled by Gson from the stored or fetched JSON. Gson has no naming policy
 * here, so JSON keys must match these field names exactly. Each private field has a getter and
 * setter that only read or write it, while amenities and showtimes are public fields with no
 * accessors. movieTheaterChainId links a theater to its TheaterChain, and userRating is set
 * separately by TheaterRepositoryImpl from the user's saved rating.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public class Theater {
    /**
     * A float, so it stays 0 until set from JSON or through setDistance.
     */
    private float distance;
    private String address;
    /**
     * Prices are kept as the strings received, not as numbers, so convert them before comparing or
     * doing arithmetic.
     */
    private String averagePrice;
    private String cityId;
    private String currencyId;
    private String description;
    private String email;
    /**
     * Each entry is a TheaterFeature built by Gson from this theater's features array.
     */
    private List<TheaterFeature> features;
    private String fullName;
    private ImageInfo iconImage;
    private String id;
    /**
     * latitude, longitude and mapZoom default to 0 when the JSON lacks them, and 0 is a valid
     * value, so a missing value can't be told from zero.
     */
    private double latitude;
    private double longitude;
    private int mapZoom;
    private String maxPrice;
    private String minPrice;
    /**
     * TheaterRepositoryImpl and PreferencesTheaterDao compare this with TheaterChain.getId() using
     * String.equals, so the match is exact and case-sensitive.
     */
    private String movieTheaterChainId;
    private String name;
    private String nameSlug;
    private String phone;
    private ImageInfo photoImage;
    /**
     * The theater's rating from the payload, kept apart from userRating below.
     */
    private RatingSummary rating;
    /**
     * These booleans are false when the JSON omits them.
     */
    private boolean sellingEnabled;
    private boolean ticketingTheater;
    /**
     * Gson fills this only from a JSON key spelled isFavorite, while the accessors are named
     * isFavorite and setFavorite.
     */
    private boolean isFavorite;

    /**
     * Two forms of the price information, one plain text and one HTML; nothing here converts
     * between them.
     */
    private String pricesText;
    private String pricesHtml;

    /**
     * Public with no getter or setter; Gson fills it from an amenities array of strings.
     */
    public List<String> amenities;
    /**
     * The user's own rating. loadItemDetail sets it from the rating saved in preferences when one
     * exists.
     */
    private RatingSummary userRating;

    /**
     * Gson builds a HashMap here because that is the declared type, and each value is a list of
     * Showtime2.
     */
    public HashMap<String, List<Showtime2>> showtimes;
    private List<ImageInfo> images;

    /**
     * Gson uses this no-argument constructor, so fields missing from the JSON keep Java defaults:
     * null, 0 or false.
     */
    public Theater() {
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAveragePrice() {
        return this.averagePrice;
    }

    public void setAveragePrice(String averagePrice) {
        this.averagePrice = averagePrice;
    }

    public String getCityId() {
        return this.cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCurrencyId() {
        return this.currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullName() {
        return this.fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public ImageInfo getIconImage() {
        return iconImage;
    }

    public void setIconImage(ImageInfo iconImage) {
        this.iconImage = iconImage;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getMapZoom() {
        return this.mapZoom;
    }

    public void setMapZoom(int mapZoom) {
        this.mapZoom = mapZoom;
    }

    public String getMaxPrice() {
        return this.maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMinPrice() {
        return this.minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMovieTheaterChainId() {
        return this.movieTheaterChainId;
    }

    public void setMovieTheaterChainId(String movieTheaterChainId) {
        this.movieTheaterChainId = movieTheaterChainId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameSlug() {
        return this.nameSlug;
    }

    public void setNameSlug(String nameSlug) {
        this.nameSlug = nameSlug;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public ImageInfo getPhotoImage() {
        return this.photoImage;
    }

    public void setPhotoImage(ImageInfo photoImage) {
        this.photoImage = photoImage;
    }

    public RatingSummary getRating() {
        return this.rating;
    }

    public void setRating(RatingSummary rating) {
        this.rating = rating;
    }

    public boolean isSellingEnabled() {
        return this.sellingEnabled;
    }

    public void setSellingEnabled(boolean sellingEnabled) {
        this.sellingEnabled = sellingEnabled;
    }

    public boolean isTicketingTheater() {
        return this.ticketingTheater;
    }

    public void setTicketingTheater(boolean ticketingTheater) {
        this.ticketingTheater = ticketingTheater;
    }

    public float getDistance() {
        return this.distance;
    }

    /**
     * Takes a float, matching the field, so a double must be narrowed by the caller.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    public boolean isFavorite() {
        return this.isFavorite;
    }

    /**
     * Writes the isFavorite field; the setter's name drops the "is" prefix.
     */
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller show up in
     * this theater.
     */
    public List<TheaterFeature> getFeatures() {
        return features;
    }

    public void setFeatures(List<TheaterFeature> features) {
        this.features = features;
    }

    public String getPricesText() {
        return pricesText;
    }

    public void setPricesText(String pricesText) {
        this.pricesText = pricesText;
    }

    public String getPricesHtml() {
        return pricesHtml;
    }

    public void setPricesHtml(String pricesHtml) {
        this.pricesHtml = pricesHtml;
    }

    public RatingSummary getUserRating() {
        return userRating;
    }

    public void setUserRating(RatingSummary userRating) {
        this.userRating = userRating;
    }

    /**
     * Returns the stored list itself, so callers share it with this object.
     */
    public List<ImageInfo> getImages() {
        return images;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }
}
