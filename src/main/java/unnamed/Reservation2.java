package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reservation read from JSON by fromJson. The string constants are labels that the parsing code
 * does not use.
 */
public class Reservation2 {
    public static final String COMPLETE_CHECKOUT = "Complete Checkout";
    public static final String TOTAL_VALUE = "Total Value";
    public static final String CURRENCY = "Currency";
    public static final String ITEM_COUNT = "Item Count";
    public static final String SEAT_COUNT = "Seat Count";
    public static final String COMBO_COUNT = "Combo Count";
    public static final String SOUVENIR_COUNT = "Souvenier Count";
    public static final String PAYMENT_METHOD = "Payment method";
    public static final String TICKET = "ticket";
    public static final String USER_EMAIL = "User Email";
    public static final String USER_ID = "User Id";
    public static final String MOVIE = "Movie";
    public static final String THEATER = "Theater";
    public static final String MOVIE_CHAIN = "Movie Chain";

	private String id;                              // "id"
	private String dbId;                            // "dbId"
	private String secretToken;                     // "secretToken"
	private String status;                          // "status"
	private String appId;                           // "appId"
	private String qrCode;                          // "qrCode"
	private String qrCodeUrl;                       // "qrCodeUrl"
	private String promotionCodeId;                 // "promotionCodeId"
    private String timeZone;                        // "timeZone"
	private String eventDate;						// "eventDate"
	private String captureInfoCurrency;				// "captureInfo": {"currency": ...}
	private boolean eventIsNumbered;				// "eventIsNumbered"
	private double captureInfoAmount;				// "captureInfo": {"amount": ...}
    private ShowtimeInfo reserveCineInfo;           //"cineInfo": {...},
    private CustomerInfo2 reserveCustomerInfo;      //"customerInfo": {...},
    private List<OrderItem> paymentItems;           //"items": [...],
    private List<OrderItem> listCharges;            //"charges": [...]
    private List<Message2> listMessages;            //"messages": [...]
    private List<KeyValue2> cinemaData;             //"cinemaData": [...]

	/**
	 * Required keys throw JSONException when missing. Parsing is not atomic: fields assigned
	 * before a failure keep their new values while later fields keep their old ones.
	 * promotionCodeId, captureInfo and cinemaData are optional. When they are absent, their fields
	 * are not reset and keep earlier values, which are null or 0.0 on a fresh instance.
	 */
	public void fromJson(JSONObject json) throws JSONException {
        
		this.id = json.getString("id");
		this.dbId = json.getString("dbId");
		this.secretToken = json.getString("secretToken");
		this.status = json.getString("status");
		this.appId = json.getString("appId");
		this.qrCode = json.getString("qrCode");
		this.qrCodeUrl = json.getString("qrCodeUrl");
		// isNull is true for both a missing key and a JSON null, so either case leaves
		// promotionCodeId unchanged.
		if (!json.isNull("promotionCodeId"))
			this.promotionCodeId = json.getString("promotionCodeId");
		this.timeZone = json.getString("timeZone");
		this.eventDate = json.getString("eventDate");
		this.eventIsNumbered = json.getBoolean("eventIsNumbered");
	
		//load cineInfo
		this.reserveCineInfo = new ShowtimeInfo();
		// cineInfo and customerInfo are required objects. A fresh ShowtimeInfo and CustomerInfo2
		// replace any earlier ones.
		this.reserveCineInfo.loadFromJson(json.getJSONObject("cineInfo"));
		
		//load customerInfo object
		this.reserveCustomerInfo = new CustomerInfo2();
        this.reserveCustomerInfo.loadFromJson(json.getJSONObject("customerInfo"));
		
        //load captureCurrency object
        if (!json.isNull("captureInfo")) {
        	JSONObject audit = json.getJSONObject("captureInfo");
        	this.captureInfoCurrency = audit.getString("currency");
        	this.captureInfoAmount = audit.getDouble("amount");        	
        }

		//load items list
        this.paymentItems = new ArrayList<OrderItem> ();
        JSONArray items = json.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            OrderItem item = new OrderItem ();
            item.fromJson(items.getJSONObject(i));
            this.paymentItems.add (item);
        }

		//load charges list
        this.listCharges = new ArrayList<OrderItem> ();
        JSONArray charges = json.getJSONArray("charges");
        for (int i = 0; i < charges.length(); i++) {
        	OrderItem charge = new OrderItem ();
        	charge.fromJson(charges.getJSONObject(i));
            this.listCharges.add (charge);
        }
        
		//load messages list
        this.listMessages = new ArrayList<Message2> ();
        JSONArray messages = json.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            Message2 message = new Message2 ();
            message.fromJson(messages.getJSONObject(i));
            this.listMessages.add (message);
        }
		//load cinemaData list
        if (json.has("cinemaData") && !json.isNull("cinemaData")) {
            this.setCinemaData(new ArrayList<KeyValue2> ());
            JSONArray cinemaData = json.getJSONArray("cinemaData");
            KeyValue2 mapa;
            int size = cinemaData.length();
            for (int i = 0; i < size; i++) {
            	mapa = new KeyValue2();
            	mapa.setKey(cinemaData.getJSONObject(i).getString("key"));
            	mapa.setValue(cinemaData.getJSONObject(i).getString("value"));
                this.getCinemaData().add(mapa);
            }
        } 

	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the secretToken
	 */
	public String getSecretToken() {
		return secretToken;
	}

	/**
	 * @param secretToken the secretToken to set
	 */
	public void setSecretToken(String secretToken) {
		this.secretToken = secretToken;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * @return the qrCodeUrl
	 */
	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

	/**
	 * @param qrCodeUrl the qrCodeUrl to set
	 */
	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}

	/**
	 * @return the qrCode
	 */
	public String getQrCode() {
		return qrCode;
	}

	/**
	 * @param qrCode the qrCode to set
	 */
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	/**
	 * @return the timeZone
	 */
	public String getTimeZone() {
		return timeZone;
	}

	/**
	 * @param timeZone the timeZone to set
	 */
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * @return the promotionCodeId
	 */
	public String getPromotionCodeId() {
		return promotionCodeId;
	}

	/**
	 * @param promotionCodeId the promotionCodeId to set
	 */
	public void setPromotionCodeId(String promotionCodeId) {
		this.promotionCodeId = promotionCodeId;
	}

	/**
	 * @return the eventDate
	 */
	public String getEventDate() {
		return eventDate;
	}

	/**
	 * @param eventDate the eventDate to set
	 */
	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	/**
	 * @return the captureInfoCurrency
	 */
	public String getCaptureInfoCurrency() {
		return captureInfoCurrency;
	}

	/**
	 * @param captureInfoCurrency the captureInfoCurrency to set
	 */
	public void setCaptureInfoCurrency(String captureInfoCurrency) {
		this.captureInfoCurrency = captureInfoCurrency;
	}

	/**
	 * @return the eventIsNumbered
	 */
	public boolean isEventIsNumbered() {
		return eventIsNumbered;
	}

	/**
	 * @param eventIsNumbered the eventIsNumbered to set
	 */
	public void setEventIsNumbered(boolean eventIsNumbered) {
		this.eventIsNumbered = eventIsNumbered;
	}

	/**
	 * @return the captureInfoAmount
	 */
	public double getCaptureInfoAmount() {
		return captureInfoAmount;
	}

	/**
	 * @param captureInfoAmount the captureInfoAmount to set
	 */
	public void setCaptureInfoAmount(double captureInfoAmount) {
		this.captureInfoAmount = captureInfoAmount;
	}

	/**
	 * @return the reserveCineInfo
	 */
	public ShowtimeInfo getReserveCineInfo() {
		return reserveCineInfo;
	}

	/**
	 * @return the reserveCustomerInfo
	 */
	public CustomerInfo2 getReserveCustomerInfo() {
		return reserveCustomerInfo;
	}

	/**
	 * @return the paymentItems
	 */
	public List<OrderItem> getPaymentItems() {
		return paymentItems;
	}

	/**
	 * @param paymentItems the paymentItems to set
	 */
	public void setPaymentItems(List<OrderItem> paymentItems) {
		this.paymentItems = paymentItems;
	}

	/**
	 * @return the listCharges
	 */
	public List<OrderItem> getListCharges() {
		return listCharges;
	}

	/**
	 * @param listCharges the listCharges to set
	 */
	public void setListCharges(List<OrderItem> listCharges) {
		this.listCharges = listCharges;
	}

	/**
	 * @return the listMessages
	 */
	public List<Message2> getListMessages() {
		return listMessages;
	}

	/**
	 * @param listMessages the listMessages to set
	 */
	public void setListMessages(List<Message2> listMessages) {
		this.listMessages = listMessages;
	}

	/**
	 * @return the dbId
	 */
	public String getDbId() {
		return dbId;
	}

	/**
	 * @param dbId the dbId to set
	 */
	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	/**
	 * @return the cinemaData
	 */
	public List<KeyValue2> getCinemaData() {
		return cinemaData;
	}

	/**
	 * @param cinemaData the cinemaData to set
	 */
	public void setCinemaData(List<KeyValue2> cinemaData) {
		this.cinemaData = cinemaData;
	}
	
	/**
	 * @param paymentItem description to match, ignoring case
	 * @return the number of paymentItems with that description
	 */
	public int countPaymentItems(String paymentItem) {
		int count = 0;
		for (int i = 0; i < this.paymentItems.size(); i++) {
			if ( ((OrderItem)this.paymentItems.get(i)).getDesc().equalsIgnoreCase(paymentItem) ) 
				count += 1;			
		}
		
		return count;
	}

}
