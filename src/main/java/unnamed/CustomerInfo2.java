/*
 * Holds a customer's email, full name, guest flag, user id and loyalty card details as plain
 * strings, filled from a JSON object by loadFromJson or set field by field through the setters.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfo2 {
    private String email;
    private String fullName;
    /**
     * The guest flag is stored as the text read from JSON, not as a boolean, so callers compare
     * strings.
     */
    private String isGuest;
    private String userId;
    private String loyaltyCardName;
    private String loyaltyNumber;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoyaltyCardName() {
        return loyaltyCardName;
    }

    public void setLoyaltyCardName(String loyaltyCardName) {
        this.loyaltyCardName = loyaltyCardName;
    }

    public String getLoyaltyNumber() {
        return loyaltyNumber;
    }

    public void setLoyaltyNumber(String loyaltyNumber) {
        this.loyaltyNumber = loyaltyNumber;
    }

    /**
     * Each of the seven keys read here is required. A missing one throws JSONException partway
     * through, leaving the fields set before it in place. The full name joins first and last name
     * with one space: "first" and "last" give "first last".
     */
    public void loadFromJson(JSONObject jsonObject) throws JSONException {
        setEmail(jsonObject.getString("customerEmail"));
        setFullName(jsonObject.getString("firstName") + " " + jsonObject.getString("lastName"));
        setIsGuest(jsonObject.getString("isGuest"));
        setUserId(jsonObject.getString("userId"));
        setLoyaltyCardName(jsonObject.getString("loyaltyCardName"));
        setLoyaltyNumber(jsonObject.getString("loyaltyNumber"));
    }
}
