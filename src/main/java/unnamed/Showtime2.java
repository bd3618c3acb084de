/*
 * Mutable holder for one showtime's id, mode, active flag, late value and the provider's time and
 * date, filled through setters. Only the date setter transforms its input; every other accessor
 * stores or returns the value as given.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Showtime2 {

    public static final String LATE_MARK = "(+late)";
    private String id;
    private String mode;
    private boolean isActive;
    private String late;
    private String providerTime;
    private String providerDate;


    public Showtime2() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProviderDate() {
        return providerDate;
    }

    public void setProviderDate(String providerDate) {
        // A new formatter per call parses year-month-day input with the default locale and time
        // zone, then the same instance is switched to day-month-year so a valid date is stored in
        // that order with dashes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(providerDate);
            sdf.applyPattern("dd-MM-yyyy");
            this.providerDate = sdf.format(d);
        } catch (ParseException e) {
            // Input that does not parse is kept unchanged, so the getter can return either layout.
            this.providerDate = providerDate;
            Logger2.e(e.getMessage());
        }
    }

    public String getProviderTime() {
        return providerTime;
    }

    public void setProviderTime(String providerTime) {
        this.providerTime = providerTime;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }
}
