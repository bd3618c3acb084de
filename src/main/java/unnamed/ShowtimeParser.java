/*
 * Turns showtime JSON arrays into groups of Showtime2 keyed by projection mode, and date strings
 * into CalendarDate items for a date strip. The two showtime parsers consume matching entries by
 * overwriting them with JSONObject.NULL in the caller's array, so several passes over one array
 * split its entries between them. The without-late pass keeps only the biggest mode group, while
 * the with-late pass folds the late value into the mode key and keeps every group. Static helpers
 * build the fixed theater sections and turn yyyy-MM-dd strings into Spanish weekday, day and month
 * labels.
 */
package unnamed;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsibility:
 * - Parsing API responses into movie times and dates
 */
public class ShowtimeParser {
	/**
	 * Used both to parse and to format, so weekday and month labels come out in Spanish.
	 */
	public static final Locale SPAIN_LOCALE = new Locale("es", "ES");

	/**
	 * The parse methods are instance methods because ShowtimeGroups is an inner class that needs
	 * an enclosing ShowtimeParser.
	 */
	public static ShowtimeParser create() {
		return new ShowtimeParser();
	}


	/**
	 * Returns null for a null array. A null filter id accepts every entry; otherwise
	 * movieTheaterId and movieId must match exactly.
	 */
	public ShowtimeGroups parseShowtimesWithoutLate(JSONArray moviesArray, boolean isCurrentDate, String currentDate, String filterTheaterId, String filterMovieId) throws JSONException {
		if (moviesArray == null)
			return null;

		List<String> modeList = new ArrayList<>();
		final HashMap<String, List<Showtime2>> showtimesByMode = new HashMap<>();

		int moviesArrayLength = moviesArray.length();
		for (int i = 0; i < moviesArrayLength; i++) {
			if (!moviesArray.isNull(i)) {
				JSONObject movieObject = moviesArray.getJSONObject(i);
				if ((filterTheaterId == null || filterTheaterId.equals(movieObject.getString("movieTheaterId"))) && (filterMovieId == null || filterMovieId.equals(movieObject.getString("movieId")))) {
					String mode = movieObject.getString("mode");
					// Entries with a non-empty late value are skipped here and left in the array
					// for a later pass.
					if (!movieObject.has("late") || movieObject.isNull("late") || movieObject.getString("late").length() <= 0) {
						List<Showtime2> modeList2;
						// modeList records each mode the first time it is seen, keeping first-seen
						// order for the ordering step below.
						if (showtimesByMode.containsKey(mode)) {
							modeList2 = showtimesByMode.get(mode);
						} else {
							modeList.add(mode);
							modeList2 = new ArrayList<>();
						}

						Showtime2 showtime = new Showtime2();
						showtime.setId(movieObject.getString("id"));
						showtime.setProviderTime(movieObject.getString("providerTime"));
						showtime.setProviderDate(movieObject.getString("providerDate"));
						showtime.setMode(mode);
						showtime.setLate("");
						// Active only when the entry's server exhibition value sorts after
						// currentDate as a string, so both must share one fixed-width layout for
						// this to follow time order; on other days nothing is active.
						if (isCurrentDate)
							showtime.setActive(movieObject.getString("exhibitionDateServer").compareTo(currentDate) > 0);
						else
							showtime.setActive(false);
						modeList2.add(showtime);
						showtimesByMode.put(mode, modeList2);

						// Marks the entry as consumed in the caller's array, so a later pass over
						// the same array skips it.
						moviesArray.put(i, JSONObject.NULL);
					}
				}
			}
		}

		List<String> stdModeList = new ArrayList<>();
		List<String> lateModeList = new ArrayList<>();
		List<String> orderedModeList = new ArrayList<>();
		// Order: each standard mode in first-seen order, immediately followed by late modes whose
		// key begins with that mode plus (+late), then any late mode without a standard parent.
		// For example A, B(+late)x, A(+late)y, B gives A, A(+late)y, B, B(+late)x. Standard modes
		// contain no (+late), so each late mode matches at most one parent and is listed once.
		for (int i = 0; i < modeList.size(); i++) {
			if (modeList.get(i).contains("(+late)"))
				lateModeList.add(modeList.get(i));
			else
				stdModeList.add(modeList.get(i));
		}
		for (int i = 0; i < stdModeList.size(); i++) {
			String stdModeStr = stdModeList.get(i);
			orderedModeList.add(stdModeStr);
			for (int j = 0; j < lateModeList.size(); j++) {
				String lateModeStr = lateModeList.get(j);
				if (lateModeStr.startsWith(stdModeStr + "(+late)")) {
					orderedModeList.add(lateModeStr);
				}
			}
		}
		// Appends late modes that no standard mode claimed, e.g. C(+late)z when C itself has no
		// plain showtimes.
		for (int i = 0; i < lateModeList.size(); i++) {
			String lateModeStr = lateModeList.get(i);
			boolean found = false;
			for (int j = 0; j < orderedModeList.size(); j++) {
				String orderedModeStr = orderedModeList.get(j);
				if (lateModeStr.equals(orderedModeStr))
					found = true;
			}
			if (!found) {
				orderedModeList.add(lateModeStr);
			}
		}


		// true makes ShowtimeGroups drop all but the mode with the most showtimes.
		return new ShowtimeGroups(orderedModeList, showtimesByMode, true);
	}

	/**
	 * True when every ordered id is a late mode; an empty list also gives true.
	 */
	public static boolean areAllLate(Movie movie) {
		for (int i = 0; i < movie.orderedIds.size(); i++) {
			if (!movie.orderedIds.get(i).contains("(+late)"))
				return false;
		}
		return true;
	}

	/**
	 * Same check over amenities; an empty list gives true.
	 */
	public static boolean areAllLate(Theater theater) {
		for (int i = 0; i < theater.amenities.size(); i++) {
			if (!theater.amenities.get(i).contains("(+late)"))
				return false;
		}
		return true;
	}

	/**
	 * Unlike the variant above, takes late entries too and appends (+late) plus the late value to
	 * the mode key, e.g. mode X with late y becomes X(+late)y, so late showings form their own
	 * groups.
	 */
	public ShowtimeGroups parseShowtimesWithLate(JSONArray moviesArray, boolean isCurrentDate, String currentDate, String filterTheaterId, String filterMovieId) throws JSONException {
		if (moviesArray == null)
			return null;

		List<String> modeList = new ArrayList<>();
		final HashMap<String, List<Showtime2>> showtimesByMode = new HashMap<>();

		int moviesArrayLength = moviesArray.length();
		for (int i = 0; i < moviesArrayLength; i++) {
			if (!moviesArray.isNull(i)) {
				JSONObject movieObject = moviesArray.getJSONObject(i);
				if ((filterTheaterId == null || filterTheaterId.equals(movieObject.getString("movieTheaterId"))) && (filterMovieId == null || filterMovieId.equals(movieObject.getString("movieId")))) {
					String mode = movieObject.getString("mode");
					String late = "";
					if (movieObject.has("late") && !movieObject.isNull("late") && movieObject.getString("late").length() > 0) {
						mode += "(+late)" + movieObject.getString("late");
						// late keeps only the suffix so each showtime carries it separately; it
						// stays empty for regular entries.
						late = "(+late)" + movieObject.getString("late");
					}

					List<Showtime2> modeList2;
					if (showtimesByMode.containsKey(mode)) {
						modeList2 = showtimesByMode.get(mode);
					} else {
						modeList.add(mode);
						modeList2 = new ArrayList<>();
					}

					Showtime2 showtime = new Showtime2();
					showtime.setId(movieObject.getString("id"));
					showtime.setProviderTime(movieObject.getString("providerTime"));
					showtime.setProviderDate(movieObject.getString("providerDate"));
					showtime.setMode(mode);
					showtime.setLate(late);
					if (isCurrentDate)
						showtime.setActive(movieObject.getString("exhibitionDateServer").compareTo(currentDate) > 0);
					else
						showtime.setActive(false);
					modeList2.add(showtime);
					showtimesByMode.put(mode, modeList2);

					// After parseShowtimesWithoutLate has run on the same array, only the late
					// entries are still here to consume.
					moviesArray.put(i, JSONObject.NULL);
				}
			}
		}

		// Same ordering as in parseShowtimesWithoutLate; here the late groups come from the late
		// field, so each normally follows its plain mode.
		List<String> stdModeList = new ArrayList<>();
		List<String> lateModeList = new ArrayList<>();
		List<String> orderedModeList = new ArrayList<>();
		for (int i = 0; i < modeList.size(); i++) {
			if (modeList.get(i).contains("(+late)"))
				lateModeList.add(modeList.get(i));
			else
				stdModeList.add(modeList.get(i));
		}
		for (int i = 0; i < stdModeList.size(); i++) {
			String stdModeStr = stdModeList.get(i);
			orderedModeList.add(stdModeStr);
			for (int j = 0; j < lateModeList.size(); j++) {
				String lateModeStr = lateModeList.get(j);
				if (lateModeStr.startsWith(stdModeStr + "(+late)")) {
					orderedModeList.add(lateModeStr);
				}
			}
		}
		for (int i = 0; i < lateModeList.size(); i++) {
			String lateModeStr = lateModeList.get(i);
			boolean found = false;
			for (int j = 0; j < orderedModeList.size(); j++) {
				String orderedModeStr = orderedModeList.get(j);
				if (lateModeStr.equals(orderedModeStr))
					found = true;
			}
			if (!found) {
				orderedModeList.add(lateModeStr);
			}
		}


		// false keeps every mode group.
		return new ShowtimeGroups(orderedModeList, showtimesByMode, false);
	}

	/**
	 * Always returns exactly two sections, recommended theaters first and chains second, with
	 * titles and empty-state messages read from the context's string resources; the given lists
	 * become the section values.
	 */
	public static List<TheaterFilter> createSections(Context context, List<Theater> theaterList, List<TheaterChain> theaterChainList) {
		List<TheaterFilter> sectionList = new ArrayList<>();

		TheaterFilter closeTheaters = new TheaterFilter();
		closeTheaters.setType("close_theaters");
		closeTheaters.setName(context.getResources().getString(R.string.txt_theaters_recommended));
		closeTheaters.setMessage(context.getResources().getString(R.string.txt_no_close_theaters));
		closeTheaters.setValuesList(theaterList);
		sectionList.add(closeTheaters);

		TheaterFilter chains = new TheaterFilter();
		chains.setType("chains");
		chains.setName(context.getResources().getString(R.string.txt_chains));
		chains.setMessage(context.getResources().getString(R.string.txt_no_chains));
		chains.setValuesList(theaterChainList);
		sectionList.add(chains);

		return sectionList;
	}

	/**
	 * Returns null for a null or empty array. selectedDate must be non-null because equals is
	 * called on it.
	 */
	public static List<CalendarDate> createDateItems(JSONArray datesArray, String currentServerDate, String selectedDate) throws JSONException {
		if (datesArray == null || datesArray.length() <= 0) {
			return null;
		}

		// Make sure the list starts with the current date.
		// Insert it if needed.
		if (!datesArray.getString(0).equals(currentServerDate)) {
			// A new array is built, so the caller's array is left unchanged; e.g. [D2, D3] with
			// current D1 becomes [D1, D2, D3].
			JSONArray datesArrayConArrayList = new JSONArray();
			datesArrayConArrayList.put(currentServerDate);
			for (int i = 0; i < datesArray.length(); i++) {
				datesArrayConArrayList.put(datesArray.getString(i));
			}
			datesArray = datesArrayConArrayList;
		}

		List<CalendarDate> dateItemList = new ArrayList<>();
		for (int i = 0, datesArrayLength = datesArray.length(); i < datesArrayLength; i++) {
			String dateString = datesArray.getString(i);
			CalendarDate item = new CalendarDate();
			item.setDate(dateString);
			item.setDayOfWeek(formatDayOfWeek(dateString));
			item.setDateNumberFormatted(formatDayOfMonth(dateString));
			item.setMonth(formatMonth(dateString));
			if (selectedDate.equals(item.getDate()))
				item.setSelected(true);
			else
				item.setSelected(false);

			// Every item but the last gets hasExtraSpace false when the next date is exactly one
			// day later and true when days are skipped; e.g. D1, D2, D5 marks only D2. The last
			// item's flag is not set here.
			if (i <= datesArrayLength - 2) {
				String oneDayLaterDate = AppUtils.addOneDay(item.getDate());
				if (oneDayLaterDate.equals(datesArray.getString(i + 1))) {
					item.setHasExtraSpace(false);
				} else {
					item.setHasExtraSpace(true);
				}
			}

			dateItemList.add(item);

		}
		return dateItemList;
	}

	public static String formatDayOfWeek(String dateStr) {
		// A fresh formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe;
		// the same instance is re-patterned after parsing.
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", SPAIN_LOCALE);
		Date date;
		try {
			date = inputFormat.parse(dateStr);
		} catch (ParseException e) {
			Logger2.error(e.getMessage());
			// An unparsable string is logged and returned unchanged, so callers still get a label.
			return dateStr;
		}

		// EEEE yields the full weekday name, in Spanish.
		inputFormat.applyPattern("EEEE");

		return inputFormat.format(date);

	}

	public static String formatDayOfMonth(String dateStr) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", SPAIN_LOCALE);
		Date date;
		try {
			date = inputFormat.parse(dateStr);
		} catch (ParseException e) {
			Logger2.error(e.getMessage());
			return dateStr;
		}

		// dd yields the two-digit day of the month, e.g. 05.
		inputFormat.applyPattern("dd");

		return inputFormat.format(date);

	}

	public static String formatMonth(String dateStr) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", SPAIN_LOCALE);
		Date date;
		try {
			date = inputFormat.parse(dateStr);
		} catch (ParseException e) {
			Logger2.error(e.getMessage());
			return dateStr;
		}

		// MMM yields the short month name, in Spanish.
		inputFormat.applyPattern("MMM");

		return inputFormat.format(date);

	}

	/**
	 * Pairs the ordered mode keys with their showtime lists; the constructor may prune both in
	 * place.
	 */
	public class ShowtimeGroups {
		public final List<String> modes;
		public final HashMap<String, List<Showtime2>> showtimesByMode;

		public ShowtimeGroups(List<String> modes, HashMap<String, List<Showtime2>> showtimesByMode, boolean getOnlyMaxModeList) {
			// With one group or none there is nothing to prune.
			if (getOnlyMaxModeList && showtimesByMode.size() > 1) {
				// Get the mode with the biggest showtime list and remove the others
				String maxModeListLabel = "";
				int maxModeListLength = 0;
				// Picks the first largest group in HashMap iteration order, so a tie is settled by
				// hash order rather than by mode order; e.g. A with 3 and B with 5 keeps only B.
				for (Map.Entry<String, List<Showtime2>> modeListIt : showtimesByMode.entrySet()) {
					if (modeListIt.getValue().size() > maxModeListLength) {
						maxModeListLength = modeListIt.getValue().size();
						maxModeListLabel = modeListIt.getKey();
					}
				}

				// Removes every other mode from both the map and the list the caller passed in;
				// i-- compensates for the shift after remove(i).
				for (int i = 0; i < modes.size(); i++) {
					if (!modes.get(i).equals(maxModeListLabel)) {
						showtimesByMode.remove(modes.get(i));
						modes.remove(i);
						i--;
					}
				}
			}

			this.modes = modes;
			this.showtimesByMode = showtimesByMode;
		}
	}
}
