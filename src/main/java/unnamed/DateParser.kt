package unnamed

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Date parsing utilities.
 */
object DateParser {
    /**
     * Parses a date string into a base calendar object.
     *
     * @param dateString date as a String representation in the format `yyyy-MM-dd`
     * @return Calendar instance representing the date.
     */
    @Throws(ParseException::class)
    fun parseDate(dateString: String): Calendar {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps parsing independent of the device locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val date = dateFormat.parse(dateString)
        // This uses the default time zone, giving midnight local time on that date.
        val cal = Calendar.getInstance()
        cal.time = date
        return cal
    }
}
