/*
 * Parses one reservation JSON object into a flat model: scalar ids and status, the show through
 * CineInfo, the buyer through CustomerInfo, the item, charge and message arrays, and optional
 * legal texts and cinema key-value data. fromJson must run before the list getters or
 * countItemsByType are useful, since the lists stay null until then unless a setter supplies them.
 * fromJson also builds the display string totalAmount from the capture amount and a currency
 * symbol taken from the "currencies" map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que representa una reserva
 * El objeto tiene los campos:
 * id:		id de la reserva
 * status:	el estado de una reserva
 * reserveCineInfo:		: CineInfo : informacion de la funcion
 * reserveCustomerInfo  : CustomerInfo: informacion del cliente
 * paymentItems:List<PaymentItem>	: lista de items que componen el pago final.
 * listCharges: List<PaymentItem>	: Lista de cargos de la reserva.
 * promotionCodeId : String : Id promotional code (cupon) utilizado en la compra. Puede ser nulo.
 * appId
 * qrCode
 * qrCodeUrl
 * captureInfoCurrency
 * captureInfoAmount
 * listMessages : List<Message>
 * dbId
 * secretToken
 * cinecoLegend : String : Leyendas legales.
 *
 */
public class Reservation {

    private String id;

    private boolean eventIsNumbered;

    private String status;

    private String appId;

    private String qrCode;

    private String qrCodeUrl;

    /**
     * Stays 0.0 when the reservation has no "captureInfo". That value still passes the
     * non-negative check used when building totalAmount.
     */
    private double captureInfoAmount;

    private String captureInfoCurrency;

    /**
     * Display string in the form "symbol amount", built during fromJson. It is null when no
     * currency could be matched.
     */
    private String totalAmount;

    private String timeZone;

    private String promotionCodeId;

    private String eventDate;

    private CineInfo reserveCineInfo;

    private CustomerInfo reserveCustomerInfo;

    private List<PaymentItem> paymentItems;

    private List<PaymentItem> listCharges;

    private List<Message> listMessages;

    private String dbId;

    private String secretToken;

    private List<KeyValue> cinemaData;

    private String cinecoLegend;

    /**
     * Filled from the JSON key "legalIds". It stays null when that key is missing or null, so
     * callers must handle null as well as an empty list.
     */
    private List<String> legendIds;

    /**
     * Keys are read in a fixed order. A missing required key throws JSONException partway through:
     * fields already assigned keep their new values and later ones are left unchanged. The
     * required keys are id, dbId, secretToken, status, appId, qrCode, qrCodeUrl, timeZone,
     * eventDate, eventIsNumbered, cineInfo, customerInfo, items, charges and messages.
     */
    public void fromJson(JSONObject objJson) throws JSONException {

        JSONArray jsonList;
        JSONObject jsonMessage;
        JSONObject jsonItem;

        this.id = objJson.getString("id");
        this.dbId = objJson.getString("dbId");
        this.secretToken = objJson.getString("secretToken");
        this.status = objJson.getString("status");
        this.appId = objJson.getString("appId");
        this.qrCode = objJson.getString("qrCode");
        this.qrCodeUrl = objJson.getString("qrCodeUrl");

        // isNull covers both an absent key and JSON null. In either case the previous
        // promotionCodeId is kept, which is null on a new object.
        if (!objJson.isNull("promotionCodeId")) {
            this.promotionCodeId = objJson.getString("promotionCodeId");
        }
        this.timeZone = objJson.getString("timeZone");
        this.eventDate = objJson.getString("eventDate");

        this.eventIsNumbered = objJson.getBoolean("eventIsNumbered");

        // CineInfo in turn parses its "movie" and "movieTheater" objects, so failures inside those
        // nested objects also surface here as JSONException.
        this.reserveCineInfo = new CineInfo();
        this.reserveCineInfo.fromJson(objJson.getJSONObject("cineInfo"));

        this.reserveCustomerInfo = new CustomerInfo();
        this.reserveCustomerInfo.fromJson(objJson.getJSONObject("customerInfo"));

        // Optional key. When it is absent or null, cinecoLegend keeps its previous value.
        if (objJson.has("cinecoLegend") && !objJson.isNull("cinecoLegend")) {
            this.cinecoLegend = objJson.getString("cinecoLegend");
        }
        // Each array entry must be a string. The list is rebuilt from scratch, so its order
        // follows the JSON array.
        if (objJson.has("legalIds") && !objJson.isNull("legalIds")) {
            JSONArray legalIds = objJson.getJSONArray("legalIds");
            this.legendIds = new ArrayList<>();
            for (int i = 0; i < legalIds.length(); i++) {
                this.legendIds.add(legalIds.getString(i));
            }
        }

        // When captureInfo is absent or null, the currency and amount keep their previous values,
        // which are null and 0.0 on a new object. The currency block below is then skipped because
        // the currency is null.
        if (!objJson.isNull("captureInfo")) {
            JSONObject captureInfo = objJson.getJSONObject("captureInfo");
            this.captureInfoCurrency = captureInfo.getString("currency");
            this.captureInfoAmount = captureInfo.getDouble("amount");
        }

        // All three conditions must hold before the lookup: "currencies" is present, the amount is
        // not negative, and there is a currency code. The code is then used as a key inside
        // "currencies", so a code missing from that map throws JSONException.
        if (!objJson.isNull("currencies") && captureInfoAmount >=0 && captureInfoCurrency != null) {

            JSONObject currencies = objJson.getJSONObject("currencies");

            CurrencyFormat currFormat = new CurrencyFormat(captureInfoCurrency);
            currFormat.parseJson(currencies.getJSONObject(captureInfoCurrency)); // Get capture currency from currencies
            // Joins the symbol, a space and Double's default text of the amount. For example,
            // symbol S with 12.5 gives "S 12.5", and 10 gives "S 10.0". No rounding or grouping is
            // applied here.
            totalAmount = currFormat.getSymbol() + " " + captureInfoAmount;

        }


        // Payment items
        paymentItems  = new ArrayList<PaymentItem>();
        // Items and charges both go through PaymentItem.fromJson, which sets quantity 1 on each.
        // Both arrays are required, and an empty array gives an empty list.
        jsonList = objJson.getJSONArray("items");
        for (int i=0; i < jsonList.length(); i++) {

            jsonItem = jsonList.getJSONObject(i);
            PaymentItem paymentItem = new PaymentItem();
            paymentItem.fromJson(jsonItem);
            paymentItems.add(paymentItem);
        }

        // Charges
        listCharges = new ArrayList<>();
        jsonList = objJson.getJSONArray("charges");
        for (int i = 0; i < jsonList.length(); i++) {

            jsonItem = jsonList.getJSONObject(i);
            PaymentItem paymentItem = new PaymentItem();
            paymentItem.fromJson(jsonItem);
            listCharges.add(paymentItem);
        }

        // Messages
        listMessages = new ArrayList<>();
        // Messages keep the JSON order, and each entry needs "type" and "message".
        jsonList = objJson.getJSONArray("messages");
        for (int i=0; i < jsonList.length(); i++) {

            jsonMessage = jsonList.getJSONObject(i);
            Message msg = new Message();
            msg.fromJson(jsonMessage);
            listMessages.add(msg);
        }


        // cinemaData
        if (objJson.has("cinemaData") && !objJson.isNull("cinemaData")) {

            // The new list is installed before the loop. If an entry lacks "key" or "value", the
            // list keeps only the entries parsed up to that point. An absent or null "cinemaData"
            // leaves the previous list in place, which is null on a new object.
            setCinemaData(new ArrayList<KeyValue>());
            JSONArray jsonCinemaDataList = objJson.getJSONArray("cinemaData");

            for (int i=0; i < jsonCinemaDataList.length(); i++) {

                KeyValue kv = new KeyValue();
                kv.setKey(jsonCinemaDataList.getJSONObject(i).getString("key"));
                kv.setValue(jsonCinemaDataList.getJSONObject(i).getString("value"));

                getCinemaData().add(kv);
            }

        }

    }

    // ---------------------
    // GETTERS
    //---------------------

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSecretToken() {
        return this.secretToken;
    }

    public void setSecretToken(String secretToken) {
        this.secretToken = secretToken;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getTimeZone() { return this.timeZone; }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getPromotionCodeId() {
        return this.promotionCodeId;
    }

    public void setPromotionCodeId(String promotion) { this.promotionCodeId = promotion; }

    public String getEventDate() {
        return this.eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getCaptureInfoCurrency() { return captureInfoCurrency; }

    public void setCaptureInfoCurrency(String captureInfoCurrency) {

        this.captureInfoCurrency = captureInfoCurrency;
    }

    public boolean isEventIsNumbered() {
        return eventIsNumbered;
    }

    public void setEventIsNumbered(boolean eventIsNumbered) {
        this.eventIsNumbered = eventIsNumbered;
    }

    public double getCaptureInfoAmount() { return captureInfoAmount; }

    public void setCaptureInfoAmount(double captureInfoAmount) {
        this.captureInfoAmount = captureInfoAmount;
    }

    public CineInfo getReserveCineInfo() {
        return this.reserveCineInfo;
    }

    public CustomerInfo getReserveCustomerInfo() {
        return reserveCustomerInfo;
    }

    public List<PaymentItem> getPaymentItems() {
        return this.paymentItems;
    }

    public void setPaymentItems(List<PaymentItem> pItems) {
        this.paymentItems = pItems;
    }

    public List<PaymentItem> getListCharges() {
        return this.listCharges;
    }

    public void setListCharges(List<PaymentItem> pItems) {
        this.listCharges = pItems;
    }


    public List<Message> getListMessages() {
        return this.listMessages;
    }

    public void setListMessages(List<Message> listMessages) {
        this.listMessages = listMessages;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public List<KeyValue> getCinemaData() {
        return cinemaData;
    }

    public void setCinemaData(List<KeyValue> cinemaData) {
        this.cinemaData = cinemaData;
    }

    public String getCinecoLegend() {
        return this.cinecoLegend;
    }

    public void setCinecoLegend(String legend) {
        this.cinecoLegend = legend;
    }

    public List<String> getLegendIds() {
        return legendIds;
    }

    /**
     * Cuenta cuantos items hay por tipo, por ejemplo
     * PaymentItem.TYPE_SEAT
     * PaymentItem.TYPE_COMBO
     * PaymentItem.TYPE_SOUVENIR
     */
    public int countItemsByType(String type) {
        // Compares types ignoring case, so "SEAT" counts for PaymentItem.TYPE_SEAT, and an empty
        // list returns 0. paymentItems must be set first by fromJson or setPaymentItems, and each
        // item must have a non-null type.
        int count = 0;
        for (int i=0; i<this.paymentItems.size(); i++) {
            PaymentItem tmpItem = this.paymentItems.get(i);
            if (tmpItem.getType().equalsIgnoreCase(type)) {
                count++;
            }
        }
        return count;
    }
}
