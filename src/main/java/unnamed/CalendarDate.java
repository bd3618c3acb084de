/*
 * Plain mutable holder for one entry in a list of selectable dates: the date, separate display
 * strings for weekday, day number and month, and flags for selection and extra spacing.
 * ShowtimeParser.createDateItems returns lists of these to the showtimes callbacks.
 */
package unnamed;

public class CalendarDate {

    private String date;
    private boolean selected;
    private boolean hasExtraSpace;
    private String dayOfWeek;
    private String dateNumberFormatted;
    private String month;


    /**
     * Every string starts null and both flags false until the setters fill them; no setter checks
     * or converts its value.
     */
    public CalendarDate() {

    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean hasExtraSpace() {
        return hasExtraSpace;
    }

    public void setHasExtraSpace(boolean hasExtraSpace) {
        this.hasExtraSpace = hasExtraSpace;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getDateNumberFormatted() {
        return dateNumberFormatted;
    }

    public void setDateNumberFormatted(String dateNumberFormatted) {
        this.dateNumberFormatted = dateNumberFormatted;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
