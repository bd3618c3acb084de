/*
 * Holds one city's ids, display names, country and language id as plain mutable fields filled
 * through setters, for example by UserLocation.parseFromJson from a nearest-city response.
 */
package unnamed;

public class City {

    private String id;
    private String name;
    private String fullName;
    private String countryId;
    private String countryName;
    private String languageId;

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public City() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o instanceof City) {
            City city = (City) o;
            // Two cities are equal only when both the id and the country id match, so one id under
            // two countries gives two different cities. This object's id and country id are
            // dereferenced here, so both must be non-null before comparing.
            return getId().equals(city.getId()) && getCountryId().equals(city.getCountryId());
        } else return false;
    }
}
