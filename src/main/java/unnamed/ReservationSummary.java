/*
 * Holds a flattened copy of a reservation's identifiers, date strings and movie and theater
 * details. fromReservation copies a subset of these from a Reservation2 and its nested showtime,
 * movie and theater objects. The remaining fields, such as title, address, genres, background,
 * movie id and legal ids, are filled only through their setters.
 */
package unnamed;

import java.util.List;

public class ReservationSummary {
    /**
     * The fields down to genres are public and also have getters and setters. Both routes read and
     * write the same storage, so a direct assignment is seen by the getter.
     */
    public String reservationId;
    public String timeZone;
    public String secretToken;
    public String movieCode;
    public String theaterName;
    public String eventDateText;
    public String movieTitle;
    public String theaterAddress;
    public String screenNumber;
    public String movieLanguage;
    public String countryCode;
    public String eventDateLocal;
    public String movieDuration;
    public String exhibitLanguage;
    public String movieName;
    public List<String> genres;
    /**
     * The fields from here on are private and reachable only through their accessors.
     */
    private List<KeyValue2> cinemaData;
    private String eventDateServer;
    private String movieBackground;
    private String movieId;
    private List<String> legalIds;

    /**
     * Copies fields from the reservation, overwriting any earlier values for them. The fields it
     * does not touch keep their old values, so a reused summary can mix data from two
     * reservations.
     */
    public void fromReservation(Reservation2 reserve) {
        reservationId = reserve.getId();
        secretToken = reserve.getSecretToken();
        // The chained calls need getShowtimeInfo(), getMovieInfo() and getTheaterInfo() to return
        // non-null objects. Any null one ends the copy with a NullPointerException, and fields
        // already assigned stay set.
        screenNumber = reserve.getShowtimeInfo().getScreenNumber();
        exhibitLanguage = reserve.getShowtimeInfo().getExhibitLanguage();
        movieName = reserve.getShowtimeInfo().getMovieInfo().getName();
        theaterName = reserve.getShowtimeInfo().getTheaterInfo().getName();
        movieCode = reserve.getShowtimeInfo().getMovieInfo().getCode();
        // Duration is the only value copied through its setter. The other values are assigned to
        // the fields directly.
        setMovieDuration(reserve.getShowtimeInfo().getMovieInfo().getDuration());
        timeZone = reserve.getTimeZone();
        eventDateLocal = reserve.getEventDateLocal();
        eventDateText = reserve.getEventDateText();
        countryCode = reserve.getCountryCode();
        // Stores the list the reservation returns, so cinema data is the one non-string value
        // copied here.
        cinemaData = reserve.getCinemaData();
    }

    public String getReservationId() {
        return reservationId;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getSecretToken() {
        return secretToken;
    }

    public void setSecretToken(String secretToken) {
        this.secretToken = secretToken;
    }

    public String getMovieCode() {
        return movieCode;
    }

    public void setMovieCode(String movieCode) {
        this.movieCode = movieCode;
    }

    public String getTheaterName() {
        return theaterName;
    }

    public void setTheaterName(String theaterName) {
        this.theaterName = theaterName;
    }

    public String getEventDateText() {
        return eventDateText;
    }

    public void setEventDateText(String eventDateText) {
        this.eventDateText = eventDateText;
    }

    public String getMovieTitle() {
        return movieTitle;
    }

    public void setMovieTitle(String movieTitle) {
        this.movieTitle = movieTitle;
    }

    public String getTheaterAddress() {
        return theaterAddress;
    }

    public void setTheaterAddress(String theaterAddress) {
        this.theaterAddress = theaterAddress;
    }

    public String getScreenNumber() {
        return screenNumber;
    }

    public void setScreenNumber(String screenNumber) {
        this.screenNumber = screenNumber;
    }

    public String getMovieLanguage() {
        return movieLanguage;
    }

    public void setMovieLanguage(String movieLanguage) {
        this.movieLanguage = movieLanguage;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    // reads and writes the local event date field
    public String getEventDateLocal() {
        return eventDateLocal;
    }

    public void setEventDateLocal(String eventDateLocal) {
        this.eventDateLocal = eventDateLocal;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public List<String> getGenres() {
        return genres;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    public void setMovieDuration(String movieDuration) {
        this.movieDuration = movieDuration;
    }

    public String getMovieDuration(){
        return movieDuration;
    }

    public void setMovieBackground(String movieBackground) {
        this.movieBackground = movieBackground;
    }

    public String getMovieBackground(){
        return movieBackground;
    }

    public void setMovieId(String movieId){
        this.movieId = movieId;
    }

    public String getMovieId(){
        return movieId;
    }

    public void setEventDateServer(String eventDateServer){
        this.eventDateServer = eventDateServer;
    }

    public String getEventDateServer(){
        return eventDateServer;
    }


    public List<String> getLegalIds() {
        return legalIds;
    }

    public void setLegalIds(List<String> legalIds) {
        this.legalIds = legalIds;
    }

    public List<KeyValue2> getCinemaData() {
        return cinemaData;
    }

    public void setCinemaData(List<KeyValue2> cinemaData) {
        this.cinemaData = cinemaData;
    }
}
