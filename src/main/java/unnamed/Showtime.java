/*
 * Data object for one screening, linking a Movie and a Theater with a date string, mode, distance
 * and time until start. populate fills only the identifier, dates and mode from JSON; movie,
 * theater, distance, starts-in values, their display texts and the flags are set separately
 * through setters. getEventTime and getEventDay reformat eventDate for display.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Showtime{

    private String id;
    private String eventDate;
    private String eventDateServer;
    private String mode;
    private Movie movie;
    private Theater theater;
    /**
     * Sort key for ShowtimeSorter.sortByDistance.
     */
    private float distance;
    private String distanceText;
    private String distanceTextUM;
    /**
     * Sort key for ShowtimeSorter.sortByStartsIn.
     */
    private long startsIn;
    private String startsInText;
    private boolean isVisible;
    private boolean sellingEnabled;
    private String theaterChainName;
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventDateServer() {
        return eventDateServer;
    }

    public void setEventDateServer(String eventDateServer) {
        this.eventDateServer = eventDateServer;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public Theater getTheater() {
        return theater;
    }

    public void setTheater(Theater theater) {
        this.theater = theater;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getStartsIn() {
        return startsIn;
    }

    public void setStartsIn(long startsIn) {
        this.startsIn = startsIn;
    }

    /**
     * Each key is required: getString throws JSONException if any of the four is missing, and the
     * fields set before the missing one keep their new values.
     */
    public void populate(JSONObject jsonObject) throws JSONException {
        setId(jsonObject.getString("id"));
        setEventDate(jsonObject.getString("exhibitionDate"));
        setEventDateServer(jsonObject.getString("exhibitionDateServer"));
        setMode(jsonObject.getString("mode"));
    }

    public String getDistanceText() {
        return distanceText;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public String getStartsInText() {
        return startsInText;
    }

    public void setStartsInText(String startsInText) {
        this.startsInText = startsInText;
    }

    public String getDistanceTextUM() {
        return distanceTextUM;
    }

    public void setDistanceTextUM(String distanceTextUM) {
        this.distanceTextUM = distanceTextUM;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isSellingEnabled() {
        return sellingEnabled;
    }

    public void setSellingEnabled(boolean sellingEnabled) {
        this.sellingEnabled = sellingEnabled;
    }

    public void setTheaterChainName(String theaterChainName) {
        this.theaterChainName = theaterChainName;
    }

    public String getTheaterChainName() {
        return theaterChainName;
    }

    /**
     * eventDate must follow yyyy-MM-dd HH:mm:ss; a value whose time part is 19:05:00 yields
     * "19:05", seconds are dropped. Parsing and formatting use the same default time zone, so the
     * hour is not shifted.
     */
    public String getEventTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(this.eventDate);
            sdf.applyPattern("HH");
            String hours = sdf.format(date);
            sdf.applyPattern("mm");
            String minutes = sdf.format(date);
            return hours +":"+minutes;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same parsing as getEventTime, but the output keeps only the date in day-month-year order
     * with dashes; returns null on a parse error.
     */
    public String getEventDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(this.eventDate);
            sdf.applyPattern("dd-MM-yyyy");
            return sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
