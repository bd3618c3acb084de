/*
 * Parses one reservation response from JSON into flat fields plus nested showtime, customer,
 * payment-method and message objects. loadFromJson is the single entry point and fills everything
 * in one fixed sequence. The raw currencies object it keeps is read while each payment method's
 * currency format is built, and again later by getUsdAmount. The other methods are accessors over
 * the parsed state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationInfo {
    public static final String beginCheckout = "Begin Checkout";
    public static final String totalValue = "Total Value";
    public static final String currency = "Currency";
    public static final String itemCount = "Item Count";
    public static final String userEmail = "User Email";
    public static final String userId = "User Id";
    public static final String movie = "Movie";
    public static final String theater = "Theater";
    public static final String movieChain = "Movie Chain";
    public static final String exhibitionMode = "Exhibition Mode";
    public static final String exhibitionLanguage = "Exhibition Language";
    public static final String genres = "Genres";

    private String id;
    private String dbId;
    private String secretToken;
    private String status;
    private int expirationSeconds;
    private String timeZone;
    private String eventDate;
    private boolean eventIsNumbered;
    private String termsAndConditionsUrlHtml;
    private String termsAndConditionsUrlText;
    private String privacyPoliciesUrlHtml;
    private String privacyPoliciesUrlText;
    private String countryCode;
    private ShowtimeInfo reserveCineInfo;
    private CustomerInfo2 reserveCustomerInfo;
    private List<PaymentMethod> paymentMethods;
    private List<Message2> listMessages;
    /**
     * Kept as the raw JSON map from currency code to currency data, not converted to objects, so
     * lookups by code stay possible after loading.
     */
    private JSONObject currencies;

    /**
     * Required keys are read first, and any missing one throws JSONException with the earlier
     * fields already set. On a fresh instance, optional parts that are absent leave their fields
     * null.
     */
    public void loadFromJson(JSONObject jObj) throws JSONException {
        setId(jObj.getString("id"));
        setDbId(jObj.getString("dbId"));
        setSecretToken(jObj.getString("secretToken"));
        setStatus(jObj.getString("status"));
        setExpirationSeconds(jObj.getInt("expirationSeconds"));
        setTimeZone(jObj.getString("timeZone"));
        setEventDate(jObj.getString("eventDate"));
        setEventIsNumbered(jObj.getBoolean("eventIsNumbered"));
        // The new ShowtimeInfo is attached before it is loaded, so if its nested parse throws,
        // this object keeps a partly filled ShowtimeInfo. The customer info below works the same
        // way.
        setReserveCineInfo(new ShowtimeInfo());
        getReserveCineInfo().loadFromJson(jObj.getJSONObject("cineInfo"));
        setReserveCustomerInfo(new CustomerInfo2());
        getReserveCustomerInfo().loadFromJson(jObj.getJSONObject("customerInfo"));

        JSONObject oTermsUrl = jObj.getJSONObject("termsAndConditionsUrl");
        setTermsAndConditionsUrlHtml(oTermsUrl.getString("html"));
        setTermsAndConditionsUrlText(oTermsUrl.getString("text"));

        // Privacy policy links are optional: the block runs only when the key exists and is not
        // JSON null. Otherwise the two fields keep their previous values.
        if (jObj.has("privacyPoliciesUrl") && !jObj.isNull("privacyPoliciesUrl"))
        {
            oTermsUrl = jObj.getJSONObject("privacyPoliciesUrl");
            setPrivacyPoliciesUrlHtml(oTermsUrl.getString("html"));
            setPrivacyPoliciesUrlText(oTermsUrl.getString("text"));
        }

        // Country is optional, and only its "id" is kept.
        if (jObj.has("country") && !jObj.isNull("country"))
            setCountryCode(jObj.getJSONObject("country").getString("id"));

        // Currencies must be set before the payment loop, because each method's currency format is
        // looked up in this object.
        setCurrencies(jObj.getJSONObject("currencies"));
        // In org.json, isNull is true for a missing key as well as for JSON null, so the method
        // returns here in either case. That leaves payment methods and messages unparsed, and null
        // on a fresh instance.
        if (jObj.isNull("paymentMethods") || jObj.isNull("paymentMethodsOrder"))
            return;

        JSONObject joPayments = jObj.getJSONObject("paymentMethods");
        JSONArray jaPaymentsOrder = jObj.getJSONArray("paymentMethodsOrder");
        JSONArray jaPayments = new JSONArray();

        // Rebuilds the methods in the order given by paymentMethodsOrder. With order ["b","a"] and
        // methods {a, b, c}, the list becomes b, a and c is dropped. An order entry with no
        // matching method throws JSONException.
        for (int i =0; i < jaPaymentsOrder.length(); i++)
        {
            String key = jaPaymentsOrder.getString(i);
            JSONObject joPayment = joPayments.getJSONObject(key);
            // Writes the map key into the method's own JSON object inside jObj, so the input is
            // changed. The second loop reads the key back from there.
            joPayment.put("key", key);
            jaPayments.put(joPayment);
        }

        setPaymentMethods(new ArrayList<PaymentMethod>());
        for (int i = 0; i < jaPayments.length(); i++) {
            JSONObject joPayment = jaPayments.getJSONObject(i);
            PaymentMethod cp = new PaymentMethod(joPayment.getString("key"));
            cp.fromJson(joPayment);

            // Each method's currency code must exist in currencies, or getJSONObject throws. A
            // separate CurrencyFormat is built per method, even when two methods share a currency.
            CurrencyFormat cb = new CurrencyFormat(cp.getCurrency());
            cb.parseJson(getCurrencies().getJSONObject(cp.getCurrency()));

            cp.setCurrencyBean(cb);
            getPaymentMethods().add(cp);
        }

        // read the messages
        setListMessages(new ArrayList<Message2>());
        // Messages are read only when payment methods were present, and then the "messages" array
        // is required.
        JSONArray jMessages = jObj.getJSONArray("messages");
        for (int i = 0; i < jMessages.length(); i++) {
            Message2 bean = new Message2();
            bean.fromJson(jMessages.getJSONObject(i));
            getListMessages().add(bean);
        }

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSecretToken() {
        return secretToken;
    }

    public void setSecretToken(String secretToken) {
        this.secretToken = secretToken;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getExpirationSeconds() {
        return expirationSeconds;
    }

    public void setExpirationSeconds(int expirationSeconds) {
        this.expirationSeconds = expirationSeconds;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public boolean getEventIsNumbered() {
        return eventIsNumbered;
    }

    public void setEventIsNumbered(boolean eventIsNumbered) {
        this.eventIsNumbered = eventIsNumbered;
    }

    public String getTermsAndConditionsUrlHtml() {
        return termsAndConditionsUrlHtml;
    }

    public void setTermsAndConditionsUrlHtml(String termsAndConditionsUrlHtml) {
        this.termsAndConditionsUrlHtml = termsAndConditionsUrlHtml;
    }

    public String getTermsAndConditionsUrlText() {
        return termsAndConditionsUrlText;
    }

    public void setTermsAndConditionsUrlText(String termsAndConditionsUrlText) {
        this.termsAndConditionsUrlText = termsAndConditionsUrlText;
    }

    public ShowtimeInfo getReserveCineInfo() {
        return reserveCineInfo;
    }

    public void setReserveCineInfo(ShowtimeInfo reserveCineInfo) {
        this.reserveCineInfo = reserveCineInfo;
    }

    public CustomerInfo2 getReserveCustomerInfo() {
        return reserveCustomerInfo;
    }

    public void setReserveCustomerInfo(CustomerInfo2 reserveCustomerInfo) {
        this.reserveCustomerInfo = reserveCustomerInfo;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public List<Message2> getListMessages() {
        return listMessages;
    }

    public void setListMessages(List<Message2> listMessages) {
        this.listMessages = listMessages;
    }

    public JSONObject getCurrencies() {
        return currencies;
    }

    public void setCurrencies(JSONObject currencies) {
        this.currencies = currencies;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getPrivacyPoliciesUrlHtml() {
        return privacyPoliciesUrlHtml;
    }

    public void setPrivacyPoliciesUrlHtml(String privacyPoliciesUrlHtml) {
        this.privacyPoliciesUrlHtml = privacyPoliciesUrlHtml;
    }

    public String getPrivacyPoliciesUrlText() {
        return privacyPoliciesUrlText;
    }

    public void setPrivacyPoliciesUrlText(String privacyPoliciesUrlText) {
        this.privacyPoliciesUrlText = privacyPoliciesUrlText;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Returns the "amount" under the "USD" entry of currencies. For {"USD":{"amount":12.5}} it
     * gives 12.5. It returns 0 when currencies is null, USD or amount is missing, or reading
     * fails, since any exception is swallowed. A returned 0 therefore cannot be told apart from a
     * real zero amount.
     */
    public double getUsdAmount() {
        try {
            if (this.currencies != null && this.currencies.has("USD")) {
                JSONObject usd = this.currencies.getJSONObject("USD");
                if (usd.has("amount"))
                    return usd.getDouble("amount");
            }
        } catch (Exception e) { }
        return 0;
    }
}
