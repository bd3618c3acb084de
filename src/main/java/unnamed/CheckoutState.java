/*
 * Holds the mutable state of one checkout flow in a single object: the showtime and its prices,
 * the seat map, the seats picked, JSON payloads per item category, the reservation, the chosen
 * payment method with entered card data, the running total and the final purchase. It has no logic
 * beyond defaults: the constructor turns error messages on, and the seat and message lists are
 * created on demand. Callers set and read the fields in whatever order their flow needs. Nothing
 * here checks that the fields agree with each other, so totalAmount, for example, is never derived
 * from pricesBean or stackOfSeats.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckoutState {
    /**
     * Indica si debe de enviar los mensajes de error.
     * */
    private boolean sendMessageError;
    /**
     * El número total de items para crear una venta(Boletos, souvenir y combo)
     * */
    private int currentQuantityItems;

    /**
     * La información de seats,combos,souvenir y extraFields.
     * */
    private MovieTimeInfo pricesBean;
    /***
     * Lista de mensajes
     */
    private List<Message2> listMessages;
    /**
     * Información de la función
     * */
    private Showtime3 infoShowtimeBean;

    /***
     * El símbolo de la moneda que debe mostrarse
     */
    private String symbol;
    /***
     * La moneda actual
     */
    private CurrencyFormat currentCurrency;
    /**
     * Mapa de asientos de la función.
     * */
    private SeatMapData mapMovieTimeBean;
    /**
     * La lista total de asientos en el carrito.
     * */
    private List<Seat> stackOfSeats;
    /**
     * El jsonObject con los asientos
     * */
    private JSONObject jsonSeats;
    /**
     * Payloads for combos, souvenirs and extra fields, kept beside jsonSeats; each is stored and
     * returned by reference exactly as set.
     */
    private JSONObject jsonCombos;
    private JSONObject jsonSouvenirs;
    private JSONObject jsonExtraFields;
    /**
     * La información de la reserva
     * */
    private ReservationInfo reserveBean;
    /**
     * Indica si ya acepto el uso de terminos
     * */
    private boolean termsIsChecked;
    /***
     * Metodo seleccionado
     */
    private String paymentMethodSelected;
    /***
     * El objeto payment completo con items, charges, extras fields,etc
     */
    private PaymentMethod currentPaymentMethod;
    /**
     * El monto total a pagar
     * */
    private double totalAmount;

    public String getNumberCard() {
        return numberCard;
    }

    public void setNumberCard(String numberCard) {
        this.numberCard = numberCard;
    }

    public String getDateCard() {
        return dateCard;
    }

    public void setDateCard(String dateCard) {
        this.dateCard = dateCard;
    }

    public String getCvcCard() {
        return cvcCard;
    }

    public void setCvcCard(String cvcCard) {
        this.cvcCard = cvcCard;
    }

    public boolean isRememberCard() {
        return rememberCard;
    }

    public void setRememberCard(boolean rememberCard) {
        this.rememberCard = rememberCard;
    }

    /**
     * Card details entered in the form, kept as raw strings; nothing in this class formats or
     * validates them, and rememberCard is only a flag for other code to read.
     */
    private String numberCard;
    private String dateCard;
    private String cvcCard;
    private boolean rememberCard;
    /**
     * La información completa y definitiva de la venta
     * */
    private Reservation2 purchaseBean;

    /**
     * Error messages start enabled; every other boolean starts false, numbers start at zero and
     * references start at null until a setter runs.
     */
    public CheckoutState() {
        sendMessageError = true;
    }

    public boolean isSendMessageError() {
        return sendMessageError;
    }

    public void setSendMessageError(boolean sendMessageError) {
        this.sendMessageError = sendMessageError;
    }

    public int getCurrentQuantityItems() {
        return currentQuantityItems;
    }

    public void setCurrentQuantityItems(int currentQuantityItems) {
        this.currentQuantityItems = currentQuantityItems;
    }

    public MovieTimeInfo getPricesBean() {
        return pricesBean;
    }

    public void setPricesBean(MovieTimeInfo pricesBean) {
        this.pricesBean = pricesBean;
    }

    public List<Message2> getListMessages() {
        return listMessages;
    }

    /**
     * The list passed in is stored itself, not copied, so later addMessages calls append to the
     * caller's list; passing null leaves the field null.
     */
    public void setListMessages(List<Message2> listMessages) {
        if(this.listMessages == null){
            this.listMessages = new ArrayList<>();
        }
        this.listMessages = listMessages;
    }

    /**
     * Appends to the current list, creating an empty one first if none exists, so messages from
     * several responses build up in order. A null argument makes addAll throw
     * NullPointerException.
     */
    public void addMessages(List<Message2> messages){
        if(listMessages == null){
            listMessages = new ArrayList<>();
        }

        if(listMessages.size()>=0){
            listMessages.addAll(messages);
        }
    }

    public Showtime3 getInfoShowtimeBean() {
        return infoShowtimeBean;
    }

    public void setInfoShowtimeBean(Showtime3 infoShowtimeBean) {
        this.infoShowtimeBean = infoShowtimeBean;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    /**
     * Stores the amount as given; no rounding or currency conversion happens here.
     */
    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public CurrencyFormat getCurrentCurrency() {
        return currentCurrency;
    }

    public void setCurrentCurrency(CurrencyFormat currentCurrency) {
        this.currentCurrency = currentCurrency;
    }

    public SeatMapData getMapMovieTimeBean() {
        return mapMovieTimeBean;
    }

    public void setMapMovieTimeBean(SeatMapData mapMovieTimeBean) {
        this.mapMovieTimeBean = mapMovieTimeBean;
    }

    /**
     * Created lazily so callers can add seats without a null check; after the first call this
     * returns the same list until setStackOfSeats replaces it.
     */
    public List<Seat> getStackOfSeats() {
        if (stackOfSeats == null) {
            stackOfSeats = new ArrayList<>();
        }
        return stackOfSeats;
    }

    /**
     * Setting null is allowed: the next getStackOfSeats call then replaces it with a new empty
     * list.
     */
    public void setStackOfSeats(List<Seat> stackOfSeats) {
        this.stackOfSeats = stackOfSeats;
    }


    public JSONObject getJsonSeats() {
        return jsonSeats;
    }

    public void setJsonSeats(JSONObject jsonSeats) {
        this.jsonSeats = jsonSeats;
    }

    public JSONObject getJsonCombos() {
        return jsonCombos;
    }

    public void setJsonCombos(JSONObject jsonCombos) {
        this.jsonCombos = jsonCombos;
    }

    public JSONObject getJsonSouvenirs() {
        return jsonSouvenirs;
    }

    public void setJsonSouvenirs(JSONObject jsonSouvenirs) {
        this.jsonSouvenirs = jsonSouvenirs;
    }

    public JSONObject getJsonExtraFields() {
        return jsonExtraFields;
    }

    public void setJsonExtraFields(JSONObject jsonExtraFields) {
        this.jsonExtraFields = jsonExtraFields;
    }

    public ReservationInfo getReserveBean() {
        return reserveBean;
    }

    public void setReserveBean(ReservationInfo reserveBean) {
        this.reserveBean = reserveBean;
    }


    public boolean isTermsIsChecked() {
        return termsIsChecked;
    }

    public void setTermsIsChecked(boolean termsIsChecked) {
        this.termsIsChecked = termsIsChecked;
    }


    public String getPaymentMethodSelected() {
        return paymentMethodSelected;
    }

    /**
     * Holds only the selected method's identifier, separately from the full PaymentMethod object,
     * so the two can disagree if only one of them is updated.
     */
    public void setPaymentMethodSelected(String paymentMethodSelected) {
        this.paymentMethodSelected = paymentMethodSelected;
    }

    public PaymentMethod getCurrentPaymentMethod() {
        return currentPaymentMethod;
    }

    public void setCurrentPaymentMethod(PaymentMethod currentPaymentMethod) {
        this.currentPaymentMethod = currentPaymentMethod;
    }

    public Reservation2 getPurchaseBean() {
        return purchaseBean;
    }

    /**
     * Stays null until a caller sets it; no other field here is derived from it.
     */
    public void setPurchaseBean(Reservation2 purchaseBean) {
        this.purchaseBean = purchaseBean;
    }
}
