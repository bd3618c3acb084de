/*
 * Holds one ticket from the purchase history as a plain bean. Every field is set and read through
 * accessors, with no parsing or validation, so each value is whatever the caller stored. A new
 * object starts with null references and zero counts. The only derived accessor is
 * getCurrencyCode, which reads through the nested Currency object.
 */
package unnamed;

import java.util.List;

/**
 * Clase que representa un Ticket(un item de una compra de ticket) del historial de tickets
 * Algunos campos pueden estar en null
 *
 */
public class Ticket {

    /**
     * Identificador de la reserva
     */
    private String id;

    private String secretToken;

    /**
     * Pelicula de la compra
     */
    private String pelicula;

    /**
     * Sala del cine donde se vera la pelicula
     */
    private String sala;

    /**
     * Hora de la funcion
     */
    private String hora;

    /**
     * Fecha de la compra
     */
    private String fecha;

    /**
     * Cine en el que se ira a ver a la pelicula
     */
    private String cine;

    /**
     * Asientos comprados para la pelicula
     */
    private String asientos;

    /**
     * Entradas compradas
     */
    private List<String> entrada;

    /**
     * Estado de la compra
     */
    private String estado;

    /**
     * Codigo qr del ticket de la compra.
     */
    private String qr;

    /**
     * Id del ticket
     */
    public String ticketCode;

    private String dbId;

    private List<String> legalIds;
    private String movieRating;
    /**
     * eventDateServer and eventDate are two independent strings, and no conversion between them
     * happens here.
     */
    private String eventDateServer;
    /**
     * totalAmount and totalGrantAmount are kept as preformatted strings, and no arithmetic is done
     * on them here.
     */
    private String totalAmount;
    /**
     * numTickets and seatQuantity are independent ints, each 0 until set, and nothing keeps them
     * equal.
     */
    private int numTickets;
    private Currency currency;
    private int seatQuantity;
    private String eventDate;
    private String exhibitLanguage;
    private String movieId;
    /**
     * qrCode is a separate field from qr. Each has its own accessors, and setting one does not
     * change the other.
     */
    private String qrCode;
    private String movieBackground;
    private String moviePoster;
    private String totalGrantAmount;

    private List<KeyValue> cinemaData;

    /**
     * Returns the symbol of the stored Currency, not its id. It returns null when no Currency has
     * been set, and also when one is set but its symbol is still null.
     */
    public String getCurrencyCode() {

        if (currency != null) {
            return getCurrency().getSymbol();
        }
        return null;
    }

    public String getTotalGrantAmount() {
        return totalGrantAmount;
    }

    public void setTotalGrantAmount(String totalGrantAmount) {
        this.totalGrantAmount = totalGrantAmount;
    }

    /**
     * Inner (non-static) class, so creating one outside Ticket needs an existing ticket, as in
     * ticket.new Currency(). The new object is not linked to that ticket's currency field until
     * setCurrency is called.
     */
    public class Currency {

        private String id;
        private String symbol;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public int getSeatQuantity() {
        return seatQuantity;
    }

    public void setSeatQuantity(int seatQuantity) {
        this.seatQuantity = seatQuantity;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getNumTickets() {
        return numTickets;
    }

    public void setNumTickets(int numTickets) {
        this.numTickets = numTickets;
    }

    /**
     * ticketCode is also a public field, so it can be changed directly without going through
     * setTicketCode.
     */
    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public List<KeyValue> getCinemaData() {
        return cinemaData;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getCinemaData.
     * Reservation builds this kind of KeyValue list from "cinemaData", but here the list is only
     * stored.
     */
    public void setCinemaData(List<KeyValue> cinemaData) {
        this.cinemaData = cinemaData;
    }

    public String getExhibitLanguage() {
        return exhibitLanguage;
    }

    public void setExhibitLanguage(String exhibitLanguage) {
        this.exhibitLanguage = exhibitLanguage;
    }

    public String getMovieRating() {
        return movieRating;
    }

    public void setMovieRating(String movieRating) {
        this.movieRating = movieRating;
    }

    public String getAsientos() {
        return asientos;
    }

    public void setAsientos(String asientos) {
        this.asientos = asientos;
    }

    public String getCine() {
        return cine;
    }

    public void setCine(String cine) {
        this.cine = cine;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public List<String> getEntrada() {
        return entrada;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show through getEntrada.
     */
    public void setEntrada(List<String> entrada) {
        this.entrada = entrada;
    }

    public String getEventDateServer() {
        return eventDateServer;
    }

    public void setEventDateServer(String eventDateServer) {
        this.eventDateServer = eventDateServer;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public List<String> getLegalIds() {
        return legalIds;
    }

    /**
     * Stores the given list by reference, so changes the caller makes to it later are visible
     * through getLegalIds.
     */
    public void setLegalIds(List<String> legalIds) {
        this.legalIds = legalIds;
    }

    public String getMovieBackground() {
        return movieBackground;
    }

    public void setMovieBackground(String movieBackground) {
        this.movieBackground = movieBackground;
    }

    public String getMoviePoster() {
        return moviePoster;
    }

    public void setMoviePoster(String moviePoster) {
        this.moviePoster = moviePoster;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public String getPelicula() {
        return pelicula;
    }

    public void setPelicula(String pelicula) {
        this.pelicula = pelicula;
    }

    public String getSala() {
        return sala;
    }

    public void setSala(String sala) {
        this.sala = sala;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getSecretToken() {
        return secretToken;
    }

    public void setSecretToken(String secretToken) {
        this.secretToken = secretToken;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }
}
