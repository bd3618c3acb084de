/*
 * Declares public static final String labels, grouped by the prefixes EVENT_, KEY_ and THEME_,
 * plus four int constants numbered 0 to 3. Each is a compile-time constant, so Java copies its
 * literal into every class that reads it. Changing a value therefore needs those classes
 * recompiled. The string text, not the field name, is what any reader of the value sees.
 */
package unnamed;

public class AnalyticsConstants {
    public static final String EVENT_REGISTERED = "Registered";
    public static final String KEY_EMAIL = "Email";
    public static final String KEY_COUNTRY = "Country";
    public static final String KEY_TYPE = "Type";
    /**
     * The three theme labels are declared together. Nothing here ties them to KEY_APP_THEME or
     * EVENT_CHANGE_APP_THEME beyond the shared naming.
     */
    public static final String THEME_LIGHT = "Light";
    public static final String THEME_DARK = "Dark";
    public static final String THEME_AUTO = "Auto";

    /**
     * OPTION_0 through OPTION_3 are the consecutive ints 0 to 3; code comparing against them sees
     * only the number.
     */
    public static final int OPTION_0 = 0;

    public static final int OPTION_1 = 1;

    public static final int OPTION_2 = 2;

    public static final int OPTION_3 = 3;
    public static final String KEY_COUNTRIES_SELECTED = "Countries selected";

    public static final String KEY_COUNTRY_DEVICE = "Country device";

    public static final String KEY_MOVIES_FAVORITES = "Movies Favorites";

    public static final String KEY_THEATERS_FAVORITES = "Theaters Favorites";

    public static final String KEY_THEATERS_MOST_VISITED = "Theaters most visited";

    public static final String KEY_GENRES_MOST_SELECTED = "Genres most Selected";

    public static final String KEY_RATINGS_MOST_SELECTED = "Ratings most Selected";

    public static final String KEY_APP_THEME = "App Theme";

    public static final String KEY_TRANSACTIONS = "Transactions";

    public static final String KEY_LAST_PURCHASE_DATE = "Last purchase date";

    /**
     * Holds the same text as EVENT_HOME, so code that works on the string value cannot tell the
     * two apart.
     */
    public static final String KEY_HOME = "Home";

    /**
     * Same text as KEY_MOVIE_BACKGROUND_IMAGE, so the two constants are interchangeable at
     * runtime.
     */
    public static final String KEY_MOVIE_BACKGROUND_URL = "Movie Background Url";

    public static final String KEY_MOVIES_WIDGET_STATUS = "Movies Widget Status";

    public static final String KEY_LAST_TRAILER_WATCHED = "Last movie trailer watched";

    public static final String KEY_LAST_TRAILER_DEEPLINK = "Last movie trailer deeplink";
    public static final String EVENT_GEOLOCATION_CHANGED = "Geolocation Changed";

    public static final String EVENT_MOVIE_DETAIL = "Movie Detail";

    public static final String EVENT_NEWS_TIME_ON_PAGE = "News Time On Page";

    public static final String EVENT_ADD_CALENDAR = "Add Calendar";

    public static final String EVENT_SHARE_PURCHASE = "Share Purchase";

    public static final String EVENT_ONBOARDING_NEW_USER_COMPLETED = "Onboarding New Users Completed";

    public static final String EVENT_ONBOARDING_UPDATE_COMPLETED = "Onboarding Update Completed";

    /**
     * EVENT_SEARCH and EVENT_SEARCH_SUBMITTED both hold "Search". Because equal string literals
     * are interned, the two fields even refer to the same String object and compare equal with ==.
     */
    public static final String EVENT_SEARCH = "Search";

    public static final String EVENT_SEARCH_ACTION = "Search Action";

    public static final String EVENT_OPENED_APP_LINK = "Opened App Link";

    public static final String EVENT_SELECT_GIFT_CARD = "Select GiftCard";

    public static final String EVENT_INVITE = "Invite";

    public static final String EVENT_NEWS_SOCIAL_ACTION = "News Social Action";

    public static final String EVENT_VIDEO_DISCOVERY_SHOWED = "Video Discovery Showed";
    public static final String EVENT_RATE_MOVIE = "Rate Movie";

    public static final String EVENT_CHANGE_APP_THEME = "Change App Theme";

    public static final String EVENT_FILTER_MOVIE = "FilterMovie";

    public static final String EVENT_FILTER_GO_NOW = "FilterGoNow";

    public static final String EVENT_HOME = "Home";
    public static final String EVENT_SHOWTIMES_ACTION = "Showtimes Action";

    public static final String EVENT_SELECT_TICKETS = "Select Tickets";

    public static final String EVENT_RATE_US = "Rate Us";

    public static final String EVENT_LIKE_APP = "Like App";

    public static final String EVENT_MOVIE_SOCIAL_ACTION = "Movie Social Action";

    public static final String EVENT_MOVIE_FAVORITED = "Movie Favorited";

    public static final String EVENT_MOVIE_VIEWED = "Movie Viewed";

    public static final String EVENT_THEATER_FAVORITED = "Theater Favorited";

    /**
     * Shares its value, and its interned String instance, with EVENT_SEARCH.
     */
    public static final String EVENT_SEARCH_SUBMITTED = "Search";

    public static final String EVENT_ITEM_ADDED_TO_CART = "Item Added to Cart";

    public static final String EVENT_RATE_THEATER = "Rate Theater";

    public static final String EVENT_LOGIN = "Login";

    public static final String EVENT_BEGIN_CHECKOUT = "Begin Checkout";

    public static final String KEY_EXHIBITION_MODE = "Exhibition Mode";

    public static final String KEY_EXHIBITION_LANGUAGE = "Exhibition Language";

    public static final String KEY_GENRES = "Genres";

    public static final String EVENT_COMPLETE_CHECKOUT = "Complete Checkout";

    /**
     * The keys from here to KEY_ITEMS_SELECTED are labels only. Nothing in this class fixes the
     * type, format or unit of the value paired with them, including KEY_TOTAL_VALUE_USD.
     */
    public static final String KEY_TOTAL_VALUE = "Total Value";

    public static final String KEY_CURRENCY = "Currency";

    public static final String KEY_ITEM_COUNT = "Item Count";

    public static final String KEY_SEAT_COUNT = "Seat Count";

    public static final String KEY_COMBO_COUNT = "Combo Count";

    public static final String KEY_SOUVENIR_COUNT = "Souvenier Count";

    public static final String KEY_PAYMENT_METHOD = "Payment method";

    public static final String KEY_TICKET = "Ticket";

    public static final String KEY_USER_EMAIL = "User Email";

    public static final String KEY_USER_ID = "User Id";

    public static final String KEY_MOVIE = "Movie";

    /**
     * Same string as KEY_MOVIE_BACKGROUND_URL declared earlier.
     */
    public static final String KEY_MOVIE_BACKGROUND_IMAGE = "Movie Background Url";

    public static final String KEY_THEATER = "Theater";

    public static final String KEY_MOVIE_CHAIN = "Movie Chain";

    public static final String KEY_TOTAL_VALUE_USD = "Total Value USD";

    public static final String KEY_ITEMS_SELECTED = "Items Selected";

    public static final String EVENT_NOTIFICATION = "Notification";

    public static final String EVENT_SAVED_CARD = "Saved Card";

    public static final String EVENT_SHORTCUT = "Shortcut";

    public static final String EVENT_ATTEMPT = "Attemp";
    public static final String EVENT_ADD_RELEASE_TO_CALENDAR = "Add Release to Calendar";
    public static final String EVENT_UNTRUSTED_DOMAIN = "Untrusted Domain";
    public static final String EVENT_SHARE_TICKET = "Share Ticket";


}
