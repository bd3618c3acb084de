/*
 * Holds one theater chain, built by Gson from one entry of the chains JSON object. Every field
 * except theaters has a getter and setter that only read or write it. theaters is set afterwards
 * by PreferencesTheaterDao and TheaterRepositoryImpl through setTheaters. Those callers fill it
 * with the theaters whose movieTheaterChainId equals this chain's id, and the call replaces
 * anything Gson may have put there.
 */
package unnamed;

import java.util.List;

public class TheaterChain {
    private String address;
    private String countryId;
    private String description;
    private String email;
    private String fullName;
    /**
     * Its getter is hasTicketingTheaters() instead of the usual is-prefixed name, but Gson still
     * reads the JSON key hasTicketingTheaters.
     */
    private boolean hasTicketingTheaters;
    private String id;
    /**
     * Image fields hold ImageInfo objects and are null when the JSON omits them.
     */
    private ImageInfo invoiceImage;
    private ImageInfo mapLocatorImage;
    private String name;
    private String nameSlug;
    private String phone;
    private ImageInfo photoImage;
    /**
     * Kept as the string received, not as a number.
     */
    private String position;
    private String timeFormat;
    /**
     * false when the JSON omits it.
     */
    private boolean visible;
    /**
     * Package-private and null until setTheaters runs; the callers shown always pass a list, which
     * may be empty.
     */
    List<Theater> theaters = null;
    /**
     * Gson relies on this no-argument constructor, so missing fields keep their Java defaults.
     */
    public TheaterChain() {
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountryId() {
        return this.countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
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

    public boolean hasTicketingTheaters() {
        return this.hasTicketingTheaters;
    }

    public void setHasTicketingTheaters(boolean hasTicketingTheaters) {
        this.hasTicketingTheaters = hasTicketingTheaters;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ImageInfo getInvoiceImage() {
        return this.invoiceImage;
    }

    public void setInvoiceImage(ImageInfo invoiceImage) {
        this.invoiceImage = invoiceImage;
    }

    public ImageInfo getMapLocatorImage() {
        return this.mapLocatorImage;
    }

    public void setMapLocatorImage(ImageInfo mapLocatorImage) {
        this.mapLocatorImage = mapLocatorImage;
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

    public String getPosition() {
        return this.position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTimeFormat() {
        return this.timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the live list rather than a copy, or null for a chain that never went through
     * setTheaters.
     */
    public List<Theater> getTheaters() {
        return theaters;
    }

    /**
     * Replaces the whole list, and callers build a new list for each chain.
     */
    public void setTheaters(List<Theater> theaters) {
        this.theaters = theaters;
    }
}
