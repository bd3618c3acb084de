/*
 * Mutable holder for the signed-in user's identity, names, access token, gender and picture URL,
 * with plain getters and setters and a no-argument constructor. Every field starts as null.
 */
package unnamed;

/**
 * The signed-in user as stored in the preferences (AppSettings.addSubscription / getFilter).
 */
public class UserProfile {

    private String id;
    private String email;
    private String firstName;
    private String lastName;
    private String accessToken;
    private String gender;
    private String urlProfile;

    public UserProfile() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Same field as getId, so both getters always agree.
     */
    public String getUserId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Returns the value stored through setUrlProfile; no setter bears this getter's name.
     */
    public String getPhotoUrl() {
        return urlProfile;
    }

    public void setUrlProfile(String urlProfile) {
        this.urlProfile = urlProfile;
    }
}
