/*
 * Holds a user's id, email, names, access token and social-login details. Three readers fill it
 * from a JSON response and differ in how they handle absent keys. socialProvider and countryId are
 * set only through their setters.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
  private String id, email, firstName, lastName, token, socialId, socialProvider, countryId;
  private boolean userWasCreated;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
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

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  /**
   * Reads id, email, both names and accessToken. getString throws JSONException when a key is
   * missing, and fields assigned before the failing key keep their new values.
   */
  public void fillFromJson(JSONObject response) throws JSONException {
    setId(response.getString("id"));
    setEmail(response.getString("email"));
    setFirstName(response.getString("firstName"));
    setLastName(response.getString("lastName"));
    setToken(response.getString("accessToken"));
  }

  /**
   * isNull is true for a missing or null key, so such a name leaves the current field untouched;
   * for example, {"firstName": null} keeps the previous first name. id, email and accessToken must
   * still be present.
   */
  public void fillFromJsonPartial(JSONObject response) throws JSONException {
    setId(response.getString("id"));
    setEmail(response.getString("email"));
    if (!response.isNull("firstName")) {
      setFirstName(response.getString("firstName"));
    }
    if (!response.isNull("lastName")) {
      setLastName(response.getString("lastName"));
    }
    setToken(response.getString("accessToken"));
  }

  /**
   * Like fillFromJson, but socialId is also required.
   */
  public void fillFromJsonWithSocial(JSONObject response) throws JSONException {
    setId(response.getString("id"));
    setEmail(response.getString("email"));
    setFirstName(response.getString("firstName"));
    setLastName(response.getString("lastName"));
    setToken(response.getString("accessToken"));
    setSocialId(response.getString("socialId"));
    // Without this key, userWasCreated keeps its current value, which is false on a fresh object.
    if (response.has("userWasCreated")) {
      setUserWasCreated(response.getBoolean("userWasCreated"));
    }
  }

  public String getSocialId() {
    return socialId;
  }

  public void setSocialId(String socialId) {
    this.socialId = socialId;
  }

  public boolean isUserWasCreated() {
    return userWasCreated;
  }

  public void setUserWasCreated(boolean userWasCreated) {
    this.userWasCreated = userWasCreated;
  }

  public String getSocialProvider() {
    return socialProvider;
  }

  public void setSocialProvider(String socialProvider) {
    this.socialProvider = socialProvider;
  }

  public String getCountryId() {
    return countryId;
  }

  public void setCountryId(String countryId) {
    this.countryId = countryId;
  }
}
