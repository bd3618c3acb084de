/*
 * Holds the buyer's contact details, guest flag and loyalty-card data. These are set either one by
 * one through the setters or in one pass by fromJson, which reads six keys and passes them through
 * the same setters. Each getter returns the last stored value, which is null until set.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfo {

    private String email;

    private String fullName;

    private String isGuest;

    private String userId;

    private String loyaltyCardName; // NOMBRE DE PROGRAMA DE FIDELIDAD

    private String loyaltyNumber; // NUMERO DE TARJETA DEL PROGRAMA DE FIDELIDAD


    public CustomerInfo() {

    }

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
        return this.isGuest;
    }

    public void setIsGuest(String guest) {
        this.isGuest = guest;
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
     * Every key read here is required. getString throws JSONException on a missing key, and fields
     * set before the failing key keep their new values, so a failed parse can leave the object
     * half updated.
     */
    public void fromJson(JSONObject objJson) throws JSONException {
        setEmail(objJson.getString("customerEmail"));
        // The full name joins two keys with a single space; for example, "Ana" and "Ruiz" give
        // "Ana Ruiz".
        this.setFullName(objJson.getString("firstName") + " " + objJson.getString("lastName"));
        this.setIsGuest(objJson.getString("isGuest"));
        this.setUserId(objJson.getString("userId"));
        this.setLoyaltyCardName(objJson.getString("loyaltyCardName"));
        this.setLoyaltyNumber(objJson.getString("loyaltyNumber"));
    }
}
