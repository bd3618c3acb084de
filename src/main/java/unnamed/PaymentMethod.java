/*
 * Models one payment option offered at checkout, identified by the id given to the constructor and
 * compared against the PAYMENT_ constants. fromJson fills its display data, the item, charge and
 * message lists, the card lists for two card-based ids, and extra form fields.
 * getGroupedPaymentItems and countItemsOfType read the parsed items, so fromJson or
 * setPaymentItems must run first. cardId and phoneNumber are never read from JSON and are set by
 * callers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethod {
    public static final String PAYMENT_CC = "cc";
    public static final String PAYMENT_PAYPAL = "paypal";
    public static final String PAYMENT_FREE = "free";
    public static final String PAYMENT_NPS = "nps";
    public static final String PAYMENT_STORED_CC = "stored_cc";
    public static final String PAYMENT_CINECO = "Cineco";
    public static final String PAYMENT_TIGOMONEY = "tigomoney";
    public static final String PAYMENT_PAYME = "payme";

    private String id;
    private String type;
    private String name;
    private String desc;
    private String currency;
    private double amount;

    private CurrencyFormat currencyBean;

    private List<OrderItem> paymentItems;
    private List<OrderItem> listCharges;
    private List<Message2> listMessages;
    private List<FormField> extraFields;

    private String paypalClientId;

    private String cardId;
    private List<Card> cards;

    private List<CinecoCard> cinecoCards;

    private String phoneNumber;

    public PaymentMethod(String id){
        setId(id);
    }

    /**
     * type, name and currency are required; desc, amount and paypalClientId are optional, with
     * amount staying 0 on a new object.
     */
    public void fromJson(JSONObject mObject) throws JSONException{
        setType(mObject.getString("type"));
        setName(mObject.getString("name"));
        if (!mObject.isNull("desc")){
            setDesc(mObject.getString("desc"));
        }
        setCurrency(mObject.getString("currency"));
        if (mObject.has("amount")){
            setAmount(mObject.getDouble("amount"));
        }
        if (mObject.has("paypalClientId")){
            setPaypalClientId(mObject.getString("paypalClientId"));
        }

        // The item, charge and message lists are replaced with new lists on every parse, so they
        // are never null afterwards, even when their keys are absent.
        setPaymentItems(new ArrayList<OrderItem>());
        if (mObject.has("items")){
            JSONArray items = mObject.getJSONArray("items");
            for (int i=0; i<items.length();i++){
                OrderItem orderItem = new OrderItem();
                orderItem.fromJson(items.getJSONObject(i));
                getPaymentItems().add(orderItem);
            }
        }

        setListCharges(new ArrayList<OrderItem>());
        if (mObject.has("charges")){
            JSONArray charges = mObject.getJSONArray("charges");
            for (int i=0; i<charges.length(); i++){
                OrderItem charge = new OrderItem();
                charge.fromJson(charges.getJSONObject(i));
                getListCharges().add(charge);
            }
        }

        setListMessages(new ArrayList<Message2>());
        if (mObject.has("messages")){
            JSONArray msgArray = mObject.getJSONArray("messages");
            for (int i=0; i< msgArray.length(); i++){
                Message2 message = new Message2();
                message.fromJson(msgArray.getJSONObject(i));
                getListMessages().add(message);
            }
        }
        // The same cards array is parsed as Card objects into cards when the id equals
        // PAYMENT_STORED_CC, and into cinecoCards when it equals PAYMENT_CINECO, both compared
        // ignoring case. For any other id the array is ignored and both card lists keep their
        // previous values.
        if(mObject.has("cards") && !mObject.isNull("cards")) {
            JSONArray cards = mObject.getJSONArray("cards");

            final int length = cards.length();

            if (this.id.equalsIgnoreCase(PAYMENT_STORED_CC)) {
                this.cards = new ArrayList<>();
                for (int i = 0; i < length; ++i) {
                    JSONObject jCard = cards.getJSONObject(i);
                    Card card = new Card();
                    card.parseJson(jCard);
                    this.cards.add(card);
                }
            }

            if (this.id.equalsIgnoreCase(PAYMENT_CINECO)) {
                this.cinecoCards = new ArrayList<>();
                for (int i = 0; i < length; ++i) {
                    JSONObject jCard = cards.getJSONObject(i);
                    CinecoCard card = new CinecoCard();
                    card.parseJson(jCard);
                    this.cinecoCards.add(card);
                }
            }
        }

        // Unlike the lists above, extraFields is replaced only when the key holds a value;
        // non-object entries are skipped and each key names its FormField.
        if (mObject.has("extraFields") && !mObject.isNull("extraFields")) {
            extraFields = new ArrayList<>();
            JSONObject extras = mObject.getJSONObject("extraFields");
            Iterator<?> keys = extras.keys();
            while (keys.hasNext() ) {
                String key = (String)keys.next();
                if (extras.get(key) instanceof JSONObject ) {
                    FormField extra = new FormField(key);
                    extra.parseJson((JSONObject) extras.get(key) );
                    extraFields.add(extra);
                }
            }

        }

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public List<OrderItem> getPaymentItems() {
        return paymentItems;
    }

    /**
     * Merges items with the same name and type into one entry, keeping first-seen order. Each item
     * is copied first, so the parsed items are untouched. The key is the name followed by the
     * type, and the JSONObject serves only as a map from key to the OrderItem copy.
     */
    public List<OrderItem> getGroupedPaymentItems(){
        JSONObject groupItemsJ = new JSONObject();
        try {
            List<String> groupedKeys = new ArrayList<>();

            for (int i = 0; i < paymentItems.size(); i++) {
                OrderItem iPaymentItem = new OrderItem();
                iPaymentItem.copyFrom(paymentItems.get(i));

                String key = iPaymentItem.getName().concat(iPaymentItem.getType());

                if (groupItemsJ.has(key)) {
                    OrderItem item = (OrderItem) groupItemsJ.get(key);
                    // A repeat adds 1 regardless of its own quantity. Non-combo descriptions are
                    // joined with a comma, while a combo keeps its first description, and nothing
                    // is appended when the first description is null or blank. Example: two
                    // General seat items with desc F5 and F6 become one item with quantity 2 and
                    // desc F5, F6.
                    item.setQuantity(item.getQuantity() + 1);

                    if (item.getDesc() != null && item.getDesc().trim().length() > 0) {
                        if (!item.getType().equals("combo")) {
                            item.setDesc(item.getDesc() + ", " + iPaymentItem.getDesc());
                        }else{
                            item.setDesc(item.getDesc());
                        }
                    }

                    iPaymentItem = item;
                } else {
                    // groupedKeys records each key once, in first-seen order, and sets the output
                    // order.
                    groupedKeys.add(key);
                }

                groupItemsJ.put(key, iPaymentItem);
            }
            List<OrderItem> list = new ArrayList<>();
            for (int i = 0; i < groupedKeys.size(); i++) {
                list.add((OrderItem) groupItemsJ.get(groupedKeys.get(i)));
            }

            return list;
        }catch (JSONException jsonEx){
            jsonEx.printStackTrace();
        }
        return paymentItems;
    }

    public void setPaymentItems(List<OrderItem> paymentItems) {
        this.paymentItems = paymentItems;
    }

    public List<OrderItem> getListCharges() {
        return listCharges;
    }

    public void setListCharges(List<OrderItem> listCharges) {
        this.listCharges = listCharges;
    }

    public List<Message2> getListMessages() {
        return listMessages;
    }

    public void setListMessages(List<Message2> listMessages) {
        this.listMessages = listMessages;
    }

    public CurrencyFormat getCurrencyBean() {
        return currencyBean;
    }

    public void setCurrencyBean(CurrencyFormat currencyBean) {
        this.currencyBean = currencyBean;
    }

    public List<FormField> getExtraFields() {
        return extraFields;
    }

    public void setExtraFields(List<FormField> extraFields) {
        this.extraFields = extraFields;
    }

    public String getPaypalClientId() {
        return paypalClientId;
    }

    public void setPaypalClientId(String paypalClientId) {
        this.paypalClientId = paypalClientId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public List<Card> getCards() {
        return cards;
    }

    public List<CinecoCard> getCinecoCards() {
        return cinecoCards;
    }

    public void setCinecoCards(List<CinecoCard> cinecoCards) {
        this.cinecoCards = cinecoCards;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Counts items whose type matches ignoring case, so seat matches both seat and SEAT;
     * paymentItems must be non-null.
     */
    public int countItemsOfType(String mType){
        int count = 0;
        for (int i=0; i<paymentItems.size(); i++){
            if (paymentItems.get(i).getType().equalsIgnoreCase(mType)){
                count++;
            }
        }
        return count;
    }
}
