/*
 * Collects the app's analytics calls as static methods. Each one turns a user action or state into
 * a property map or Bundle and hands it to one or more back ends: the Facebook AppEventsLogger,
 * Google Analytics Tracker hits carrying ecommerce Product data, AnalyticsManager profile and
 * event pushes (guarded against the CleverTap exceptions), and EventTracker. init must run first,
 * because most methods read the shared static context and getUserEmail reads the shared
 * UserDataSource. Named events go through sendCleverTapEvent, profile attributes through sendEvent
 * and list-valued attributes through sendListEvent, while valueOrBlank swaps null strings for a
 * single space. The checkout methods tag Google Analytics hits with checkout steps 1, 2 and 3, in
 * that order.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no instance state: every member is static, so the whole app shares one configuration set
 * by init.
 */
public class AnalyticsHelper {

    /**
     * Data source for getUserEmail, set only by init; it stays null until init runs.
     */
    private static UserDataSource mMovieDao;
    /**
     * Context passed to every AppEventsLogger, AnalyticsManager and EventTracker call and used to
     * read string resources in trackScreenView; calls made before init get null here.
     */
    private static Context mContext;

    /**
     * Must be called once before any tracking method; a second call replaces both shared
     * references for all later calls.
     */
    public static void init(Context context, UserDataSource movieDao) {
        mContext = context;
        mMovieDao = movieDao;
    }

    public static String getUserEmail(String userId) {
        // Looks up a Movie record by the given id through the data source set in init.
        Movie movie = mMovieDao.findMovieById(userId);
        // Returns the normalized URL of the record's background image; if the record is missing or
        // has no image, the method returns null, not an empty string.
        if (movie != null && movie.getBackgroundImage() != null)
            return AppUtils.normalizeUrlOrEmpty(movie.getBackgroundImage().getUrl());
        return null;
    }

    public static void trackError(String error) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        // A null error is stored as a single space (see valueOrBlank), so the property is always
        // present.
        props.put("Error", valueOrBlank(error));

        // Sent as a named event with the name "Attemp" exactly as written; dashboards must match
        // that spelling.
        sendCleverTapEvent("Attemp", props);
    }

    public static void trackSignInStatus(boolean active) {

        // Sets a profile attribute rather than sending an event, so a later call overwrites the
        // earlier "Status" value.
        String signInStatus = active ? "Signed in" : "Signed out";

        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Status", signInStatus);

        sendEvent(props);
    }

    public static void trackMoviesWidgetStatus(boolean active) {

        // Same profile-attribute pattern as trackSignInStatus, but with "Enable" or "Disable"
        // under its own key.
        String signInStatus = active ? "Enable" : "Disable";

        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Movies Widget Status", signInStatus);

        sendEvent(props);
    }

    public static void trackCountrySelected(String country) {
        // A null country sends nothing, neither the profile attribute nor the list entry.
        if (country == null) {
            return;
        }

        HashMap<String, Object> props = new HashMap<String, Object>();
        ArrayList<String> countries = new ArrayList<String>();
        countries.add(country);
        // The profile property holds the device locale's country code, not the argument; the
        // selected country is sent only through the list below.
        props.put("Country device", Locale.getDefault().getCountry());
        sendEvent(props);
        // Adds the selected country to the multi-value profile list "Countries selected".
        sendListEvent("Countries selected", countries);
    }

    public static void trackMovieDetail(String name, String genres, boolean isMovieAvailable, String sharedBy) {

        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Name", valueOrBlank(name));
        props.put("Genres", valueOrBlank(genres));
        // Availability is sent as the literal "Si" or "No".
        props.put("Status", isMovieAvailable ? "Si" : "No");
        props.put("Referred", valueOrBlank(sharedBy));

        sendCleverTapEvent("Movie Detail", props);
    }

    public static void trackContentView(String packageName) {
        Bundle params = new Bundle();
        // Sends a fixed value of 0.01 in USD for every content view, whatever the item.
        String mCurrency = "USD";
        double mValue = 0.01;
        params.putDouble("value", mValue);
        params.putString("currency", mCurrency);
        // The package name goes under the key "contents_ids", spelled as shown; the Facebook keys
        // in trackAddToCart use "content_ids".
        params.putString("contents_ids", packageName);
        params.putString("content_type", "product");
        AppEventsLogger.newLogger(mContext).logEvent("fb_mobile_content_view", params);
    }

    public static void trackAddReleaseToCalendar(String genres, String movieId, String movieName, String date) {

        // Unlike most methods here, the values are stored without valueOrBlank, so a null argument
        // stays null in the map.
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Genres", genres);
        props.put("Movie Id", movieId);
        props.put("Movie Name", movieName);
        props.put("Date Event", date);

        sendCleverTapEvent("Add Release to Calendar", props);
    }

    public static void trackUntrustedDomain(String paymentMethod, String invalidUrl, String ticketNumber, String theaterName) {

        // Values are stored raw, with no valueOrBlank, so any null argument is kept as a null map
        // value.
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Payment Method", paymentMethod);
        props.put("Invalid Url", invalidUrl);
        props.put("Ticket Number", ticketNumber);
        props.put("Theater Name", theaterName);

        sendCleverTapEvent("Untrusted Domain", props);
    }

    public static void trackShareTicket(String movieName, String theaterName, int itemsCount) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Movie Name", valueOrBlank(movieName));
        props.put("Theater Name", valueOrBlank(theaterName));
        // String.valueOf never returns null for an int, so valueOrBlank has no effect here; 3
        // becomes "3".
        props.put("Item Count", valueOrBlank(String.valueOf(itemsCount)));

        sendCleverTapEvent("Share Ticket", props);
    }

    public static void trackThemeChange(String theme) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Theme", valueOrBlank(theme));

        // The theme change is reported three times: as an EventTracker event, as the profile
        // attribute "App Theme" and as a named event with the same props map.
        EventTracker.getInstance().trackEvent(mContext, "Change App Theme", props);

        HashMap<String, Object> inboxProps = new HashMap<String, Object>();
        inboxProps.put("App Theme", valueOrBlank(theme));
        sendEvent(inboxProps);

        sendCleverTapEvent("Change App Theme", props);
    }

    public static void trackTheaterVisited(String theaterName) {
        ArrayList<String> theaters = new ArrayList<String>();
        theaters.add(valueOrBlank(theaterName));

        sendListEvent("Theaters most visited", theaters);
    }

    /**
     * The Google Analytics screen hit is skipped when tracker is null, but the named-event check
     * below still runs, so screenName must be non-null.
     */
    public static void trackScreenView(final String screenName, Tracker tracker) {
        if (tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        // Rebuilds the list of tracked screen names from string resources on every call, so it
        // follows the current locale's resources.
        List<String> trackedScreens = new ArrayList<String>() {{
            add(mContext.getString(R.string.track_home));
            add(mContext.getString(R.string.track_tab_gonow));
            add(mContext.getString(R.string.track_tab_cinemas));
            add(mContext.getString(R.string.track_movie));
            add(mContext.getString(R.string.track_tab_movies));
            add(mContext.getString(R.string.track_billboard_tab));
        }};

        for (String item: trackedScreens) {
            // Only exact, case-sensitive matches fire an event; the return stops after the first
            // match, so a name listed twice is still sent once.
            if (screenName.equals(item)) {
                // Sends a named event with no properties, which selects the no-props branch of
                // sendCleverTapEvent.
                sendCleverTapEvent(buildViewEventName(screenName), null);
                return;
            }
        }
    }

    public static String buildViewEventName(String screenName) {
        // Removes spaces only and keeps case and other characters: "Movie Detail" becomes
        // "view_MovieDetail".
        return "view_"+screenName.replace(" ", "");
    }

    public static void trackAddToCart(String name, int itemsCount, Double earnings) {

        Bundle params = new Bundle();
        String currency = "USD";
        // Uses the same fixed 0.01 USD value as trackContentView; the real price goes only into
        // the nested contents bundle.
        double value = 0.01;

        params.putDouble("value", value);
        params.putString("currency", currency);
        params.putString("content_ids", name);
        params.putString("content_type", "product");
        Bundle propsFacebook = new Bundle();
        propsFacebook.putString("id", name);
        propsFacebook.putInt("quantity", itemsCount);
        // earnings is unboxed into a primitive double here, so it must not be null or a
        // NullPointerException is thrown.
        propsFacebook.putDouble("item_price", earnings);
        // The item id, quantity and price are nested as a Bundle under "contents".
        params.putBundle("contents", propsFacebook);
        AppEventsLogger.newLogger(mContext).logEvent("fb_mobile_add_to_cart", params);
    }

    public static void trackCartItems(ProductCart cart, String imageUrl, Tracker trackGA) {

        // A null or empty cart sends nothing to any back end, including Google Analytics.
        if (cart == null || cart.isEmpty()) {
            return;
        }

        String cu = "";
        // Marks the Google Analytics hit as checkout step 1 with an add action; each cart item
        // becomes a Product on this one builder.
        ProductAction productAction = new ProductAction(ProductAction.ACTION_ADD).setCheckoutStep(1);
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder().setProductAction(productAction);

        for (final ProductCart.Product2 item: cart.getProducts()) {
            // Overwritten on every pass, so after the loop it holds the last item's title, which
            // is then sent as the hit currency.
            cu = item.title;
            // A new map per item, so each item sends its own "Item Added to Cart" event to
            // EventTracker and to sendCleverTapEvent.
            HashMap<String, Object> mProps = new HashMap<String, Object>();
            mProps.put("Item Id", item.productId);
            mProps.put("Item Name",item.description);
            mProps.put("Movie Name", item.variant);
            mProps.put("Movie Deep Link", item.size);
            mProps.put("Movie Background Url", valueOrBlank(imageUrl));
            mProps.put("Item Type", item.skuId);
            mProps.put("Item Price", item.price);
            mProps.put("Item Quantity", item.quantity);
            mProps.put("Movie Chain",item.brand);
            // Line total of this item, for example price 12.5 and quantity 2 give 25.0.
            mProps.put("Total",item.price*item.quantity);
            mProps.put("Exhibition Mode", item.category);
            mProps.put("Exhibition Language", item.currency);
            mProps.put("Genres", item.note);
            EventTracker.getInstance().trackEvent(mContext, "Item Added to Cart", mProps);
            sendCleverTapEvent("Item Added to Cart", mProps);

            // Custom dimensions 1 to 3 carry the same category, currency and note values that the
            // event maps label Exhibition Mode, Exhibition Language and Genres.
            Product element = new Product()
                    .setId(item.productId)
                    .setName(item.description)
                    .setPrice(item.price)
                    .setQuantity(item.quantity)
                    .setCustomDimension(1, item.category)
                    .setCustomDimension(2, item.currency)
                    .setCustomDimension(3, item.note);
            builder.addProduct(element);
        }

        // trackGA must be non-null here; unlike trackScreenView, there is no null check.
        trackGA.set("&cu",cu);
        trackGA.setScreenName("Purchase prices");
        trackGA.send(builder.build());
    }


    public static void trackSelectGiftCard(String giftCardName) {
        // A null gift card name sends nothing.
        if (giftCardName == null) {
            return;
        }

        HashMap<String, Object> mProps = new HashMap<String, Object>();
        mProps.put("Id", giftCardName);

        sendCleverTapEvent("Select GiftCard", mProps);
    }

    public static void trackInitiatedCheckout(String currencyCode, int tickets, int combos, int items,
                                              String productSKU, String productCategory, double price,
                                              double priceUSD, String paymentOption, String movieTitle,
                                              String theaterName, String movieChain, String
                                                      exhibitionMode, String exhibitionLanguage, String
                                                      genres, String moviePackageName, Tracker trackGA ,String imageUrl) {

        // Facebook checkout event
        Bundle paramsFacebook = new Bundle();
        // The Facebook bundle and the props map below carry the same keys and values, so changing
        // one usually means changing the other.
        paramsFacebook.putDouble("Total Value", price);
        paramsFacebook.putDouble("Total Value USD", priceUSD);
        // String.valueOf turns a null currency code into the text "null" rather than leaving it
        // null.
        paramsFacebook.putString("Currency", String.valueOf(currencyCode));
        paramsFacebook.putInt("Item Count", tickets);
        paramsFacebook.putInt("Combo Count", combos);
        paramsFacebook.putInt("Souvenier Count", items);
        paramsFacebook.putString("Movie", movieTitle);
        paramsFacebook.putString("Movie Background Url", valueOrBlank(imageUrl));
        paramsFacebook.putString("Theater", theaterName);
        paramsFacebook.putString("Movie Chain",movieChain);
        paramsFacebook.putString("Exhibition Mode", exhibitionMode);
        paramsFacebook.putString("Exhibition Language", exhibitionLanguage);
        paramsFacebook.putString("Genres", genres);

        AppEventsLogger.newLogger(mContext).logEvent("fb_mobile_initiated_checkout"
                , paramsFacebook);

        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Total Value", price);
        props.put("Total Value USD", priceUSD);
        props.put("Currency", String.valueOf(currencyCode));
        props.put("Item Count", tickets);
        props.put("Combo Count", combos);
        props.put("Souvenier Count", items);
        props.put("Movie", movieTitle);
        props.put("Movie Background Url", valueOrBlank(imageUrl));
        props.put("Theater", theaterName);
        props.put("Movie Chain",movieChain);
        props.put("Exhibition Mode", exhibitionMode);
        props.put("Exhibition Language", exhibitionLanguage);
        props.put("Genres", genres);

        // The same map goes to EventTracker and then to the named event "Begin Checkout".
        EventTracker.getInstance().trackEvent(mContext, "Begin Checkout", props);
        sendCleverTapEvent("Begin Checkout", props);

        // Quantity is the sum of all counts, for example 2 tickets, 1 combo and 0 items give 3;
        // the SKU is the product id and the package name is the brand.
        Product productGA = new Product()
                .setId(productSKU)
                .setName(movieTitle)
                .setCategory(productCategory)
                .setPrice(price)
                .setQuantity(tickets + combos + items)
                .setBrand(moviePackageName)
                .setCustomDimension(1,exhibitionMode)
                .setCustomDimension(2,exhibitionLanguage)
                .setCustomDimension(3,genres);

        // Checkout step 2 between the cart (step 1) and the purchase (step 3); the SKU also serves
        // as transaction id, with revenue equal to price.
        ProductAction productAction = new ProductAction(ProductAction.ACTION_CHECKOUT)
                .setCheckoutStep(2)
                .setTransactionId(productSKU)
                .setTransactionRevenue(price);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(productGA)
                .setProductAction(productAction);

        // trackGA must be non-null; the currency code is set on the tracker before the hit is
        // sent.
        trackGA.setScreenName("Purchase Resume");
        trackGA.set("&cu",currencyCode);
        trackGA.send(builder.build());
    }

    /**
     * Appends the values to a multi-value profile property named by event; any exception, checked
     * or not, is printed and dropped.
     */
    public static void sendListEvent(String event,ArrayList<String> values) {
        try {
            AnalyticsManager.getInstance(mContext).profile.addMultiValues(event,values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the map into the user profile as attributes instead of logging an event; any
     * exception is printed and dropped.
     */
    public static void sendEvent(HashMap<String, Object> props) {
        try {
            AnalyticsManager.getInstance(mContext).profile.push(props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes identity properties to onUserLogin; reached only from identifyUser, and any exception
     * is printed and dropped.
     */
    private static void setOnUserLoginClevertap(HashMap<String, Object> props) {
        try {
            AnalyticsManager.getInstance(mContext).onUserLogin(props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null props map selects the push overload without properties. Only the two CleverTap
     * exceptions are caught, so unchecked exceptions from these calls reach the caller.
     */
    public static void sendCleverTapEvent(String event,HashMap<String, Object> props) {
        try {
            if (props != null) {
                AnalyticsManager.getInstance(mContext).event.push(event,props);
            } else {
                AnalyticsManager.getInstance(mContext).event.push(event);
            }
        } catch (CleverTapMetaDataNotFoundException e) {
            e.printStackTrace();
        } catch (CleverTapPermissionsNotSatisfied clevertapNotSatisfied) {
            clevertapNotSatisfied.printStackTrace();
        }
    }

    public static void trackShortcut(String action) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        // The action is prefixed, for example "search" becomes "shortcut_search"; concat throws
        // NullPointerException when action is null.
        props.put("Shortcut", "shortcut_".concat(action));

        sendCleverTapEvent("Shortcut", props);
    }

    public static void trackAddPaymentInfo() {
        // Logs the Facebook event with no parameters.
        AppEventsLogger.newLogger(mContext).logEvent("fb_mobile_add_payment_info");
    }

    public static void trackPurchase(int tickets,
                                     int combos,
                                     int items,
                                     String currencyCode,
                                     String ticketNumber,
                                     double price,
                                     double priceUSD,
                                     String paymentOption,
                                     String productSKU,
                                     String movieTitle,
                                     String theaterName,
                                     String movieChain ,
                                     String exhibitionMode,
                                     String exhibitionLanguage,
                                     String genres,
                                     String moviePackageName,
                                     Tracker trackGA) {

        // Prints only the three exhibition fields, through Logger2.debug.
        Logger2.debug("exhibitionMode %s, exhibitionLanguage %s, genres %s",exhibitionMode,
                exhibitionLanguage, genres);

        Bundle paramsFacebook = new Bundle();

        // Facebook gets the USD value with a fixed "USD" currency, while item_price below carries
        // the local-currency price.
        paramsFacebook.putDouble("value", priceUSD);
        paramsFacebook.putString("currency", "USD");
        paramsFacebook.putString("content_ids", productSKU);
        paramsFacebook.putString("content_type", "product");

        Bundle contentsParams = new Bundle();
        contentsParams.putString("id", productSKU);
        // Quantity sums all purchased units, for example 2 + 1 + 1 = 4.
        contentsParams.putInt("quantity", tickets + combos + items);
        contentsParams.putDouble("item_price", price);
        paramsFacebook.putBundle("contents", contentsParams);
        AppEventsLogger.newLogger(mContext).logEvent("fb_mobile_purchase", paramsFacebook);

        HashMap<String, Object> purchaseProps = new HashMap<String, Object>();
        purchaseProps.put("Total Value", price);
        purchaseProps.put("Total Value USD", priceUSD);
        purchaseProps.put("Currency", String.valueOf(currencyCode));
        purchaseProps.put("Item Count", tickets);
        purchaseProps.put("Combo Count", combos);
        purchaseProps.put("Souvenier Count", items);
        purchaseProps.put("Payment method", paymentOption);
        purchaseProps.put("Ticket", ticketNumber);
        purchaseProps.put("Movie", movieTitle);
        purchaseProps.put("Theater", theaterName);
        purchaseProps.put("Movie Chain",movieChain);
        purchaseProps.put("Exhibition Mode", exhibitionMode);
        purchaseProps.put("Exhibition Language", exhibitionLanguage);
        purchaseProps.put("Genres", genres);
        // The two af_ keys are added after this call and before the EventTracker call, so only the
        // EventTracker event is built with the USD revenue keys.
        sendCleverTapEvent("Complete Checkout", purchaseProps);
        purchaseProps.put("af_revenue",priceUSD);
        purchaseProps.put("af_currency","USD");
        EventTracker.getInstance().trackEvent(mContext, "Complete Checkout", purchaseProps);

        // Here the ticket number is the product id and the payment option is the category;
        // trackInitiatedCheckout uses the SKU and product category instead.
        Product productGA = new Product()
                .setId(ticketNumber)
                .setName(movieTitle)
                .setCategory(paymentOption)
                .setPrice(price)
                .setQuantity(tickets + combos + items)
                .setBrand(moviePackageName)
                .setCustomDimension(1, exhibitionMode)
                .setCustomDimension(2, exhibitionLanguage)
                .setCustomDimension(3, genres);

        // Checkout step 3 closes the funnel; the ticket number is the transaction id, with revenue
        // equal to the local price.
        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setCheckoutStep(3)
                .setTransactionId(ticketNumber)
                .setTransactionRevenue(price);

        HitBuilders.ScreenViewBuilder pay_builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(productGA)
                .setProductAction(productAction);

        // trackGA must be non-null; the hit is sent under the screen name "Purchase Pay" with the
        // given currency code.
        trackGA.setScreenName("Purchase Pay");
        trackGA.set("&cu", currencyCode);
        trackGA.send(pay_builder.build());
    }

    public static void trackSelectTickets(String movie_time_id, String mt_date, String mt_hour, String movie_title, String theater_chain, String theater_name, String state, String message) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("MovieTime Id", valueOrBlank(movie_time_id));
        // The keys "MoviTime Date" and "MoviTime Hour" are spelled as shown, and reports read them
        // under those names.
        props.put("MoviTime Date", valueOrBlank(mt_date));
        props.put("MoviTime Hour", valueOrBlank(mt_hour));
        props.put("Movie", valueOrBlank(movie_title));
        props.put("Movie Chain", valueOrBlank(theater_chain));
        props.put("Theater", valueOrBlank(theater_name));
        props.put("State", valueOrBlank(state));
        props.put("Message", valueOrBlank(message));
        sendCleverTapEvent("Select Tickets", props);
    }

    public static void trackNewsTimeOnPage(int time) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        // Time is stored as an Integer, not converted to a string.
        props.put("Time", time);
        sendCleverTapEvent("News Time On Page", props);
    }

    public static void trackRateUs() {

        // Formats the current date with the device's default locale and time zone as
        // year/month/day, for example four-digit year, two-digit month, two-digit day.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();

        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Datetime", dateFormat.format(date));

        sendCleverTapEvent("Rate Us", props);
    }

    public static void trackRateTheater(String theaterId, String theaterName, String rate) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Theater Id", valueOrBlank(theaterId));
        props.put("Theater Name", valueOrBlank(theaterName));
        props.put("Value", valueOrBlank(rate));

        sendCleverTapEvent("Rate Theater", props);
    }

    /**
     * Profile attribute, not an event: each call replaces the earlier "Transactions" value.
     */
    public static void setTransactionCount(int count) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Transactions", count);
        sendEvent(props);
    }

    public static void setLastPurchaseDate(String date) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Last purchase date", valueOrBlank(date));
        sendEvent(props);
    }

    public static void setLastMovieTrailerWatched(String movieTitle) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Last movie trailer watched", valueOrBlank(movieTitle));
        sendEvent(props);
    }

    public static void setHomeStatus(Boolean isHomeActive) {
        // The Boolean is unboxed, so a null argument throws NullPointerException; trackHomeState
        // sends the same state as an event instead.
        String boolStringValue = (isHomeActive) ? "Active" : "Inactive";

        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Home", boolStringValue);
        sendEvent(props);
    }

    public static void setMovieBackgroundUrl(String url) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Movie Background Url", valueOrBlank(url));

        sendEvent(props);
    }

    public static void trackLastTrailerDeeplink(String deeplink) {
        // Prepends a fixed app scheme and movie path to the given id; a null id becomes the text
        // "null" at the end of the link.
        String deepLinkValue = "cinemaapp://movie/" + deeplink;

        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Last movie trailer deeplink", deepLinkValue);

        sendEvent(props);
    }

    public static void trackInvite() {
        // Same date stamp as trackRateUs, formatted on the device at call time.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();

        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Datetime", dateFormat.format(date));

        sendCleverTapEvent("Invite", props);
    }

    public static void trackTheaterFavorited(String theaterId, String theaterName, boolean isFavorite) {

        HashMap<String, Object> mProps = new HashMap<String, Object>();
        // A null id is turned into an empty string before valueOrBlank, so it is sent as "" rather
        // than " ".
        mProps.put("Theater Id", valueOrBlank((theaterId == null)? "" : theaterId));
        mProps.put("Theater Name", valueOrBlank(theaterName));
        mProps.put("Favorite State", isFavorite ? "Favorite" : "Not Favorite");

        sendCleverTapEvent("Theater Favorited", mProps);

        // Favoriting sets the profile property with sendEvent; unfavoriting removes the name from
        // the multi-value property, so both paths must use the same valueOrBlank name.
        if (isFavorite) {
            HashMap<String, Object> mPropsUser = new HashMap<String, Object>();
            mPropsUser.put("Theaters Favorites", valueOrBlank(theaterName));

            sendEvent(mPropsUser);
        }
        else {
            try {
                // Catches only the CleverTap exceptions, so other runtime errors here reach the
                // caller, unlike in sendEvent.
                AnalyticsManager.getInstance(mContext).profile.removeMultiValue("Theaters Favorites", valueOrBlank(theaterName) );
            } catch (CleverTapMetaDataNotFoundException e) {
                e.printStackTrace();
            } catch (CleverTapPermissionsNotSatisfied clevertapNotSatisfied) {
                clevertapNotSatisfied.printStackTrace();
            }
        }
    }

    public static void trackMovieFavorited(String movieId, String movieName, boolean isFavorite) {

        HashMap<String, Object> mProps = new HashMap<String, Object>();
        mProps.put("Movie Id", valueOrBlank(movieId));
        mProps.put("Movie Name", valueOrBlank(movieName));
        mProps.put("Favorite State", isFavorite ? "Favorite" : "Not Favorite");

        sendCleverTapEvent("Movie Favorited", mProps);

        HashMap<String, Object> mPropsUser = new HashMap<String, Object>();
        // Built before the branch but read only when isFavorite is true; the removal path passes
        // the name directly.
        mPropsUser.put("Movies Favorites", valueOrBlank(movieName));

        if (isFavorite) {
            sendEvent(mPropsUser);
        }
        else {
            try {
                AnalyticsManager.getInstance(mContext).profile.removeMultiValue("Movies Favorites", valueOrBlank(movieName) );
            } catch (CleverTapMetaDataNotFoundException e) {
                e.printStackTrace();
            } catch (CleverTapPermissionsNotSatisfied clevertapNotSatisfied) {
                clevertapNotSatisfied.printStackTrace();
            }
        }
    }

    public static void trackRegistration(String Email, String Obfuscated_email, String Firstname, String Lastname,
                                                String type, String country, boolean didSignIn) {
        // The registration method is added to the Facebook bundle only when type is non-null; the
        // event is logged in every case.
        Bundle param = new Bundle();
        if (type != null) {
            param.putString("fb_registration_method", type);
        }
        AppEventsLogger.newLogger(mContext).logEvent("fb_mobile_complete_registration", param);

        Map<String, Object> mPropsAf = new HashMap<String, Object>();
        // String.valueOf turns a null email into the text "null", so the key is always present.
        mPropsAf.put("Email", String.valueOf(Email));
        mPropsAf.put("User Id", String.valueOf(Obfuscated_email));

        HashMap<String, Object> defaultProps = new HashMap<String, Object>();
        defaultProps.put("Email", String.valueOf(Email));
        defaultProps.put("User Id", String.valueOf(Obfuscated_email));

        if (type != null) {
            defaultProps.put("Type",type);
            mPropsAf.put("Type", type);
        }

        // Country is added only when it is non-null and non-empty.
        if (country != null && !country.equals("")) {
            defaultProps.put("Country",country);
            mPropsAf.put("Country", country);
        }

        // The events, the sign-in status and the identity call all need both email values;
        // otherwise only the Facebook event above is sent.
        if (Email != null && Obfuscated_email != null) {

            // didSignIn true sends "Registered" and false sends "Login"; both go to EventTracker
            // and then to sendCleverTapEvent.
            if (didSignIn) {
                EventTracker.getInstance().trackEvent(mContext,"Registered",defaultProps);
                sendCleverTapEvent("Registered", defaultProps);
            } else {
                EventTracker.getInstance().trackEvent(mContext,"Login",defaultProps);
                sendCleverTapEvent("Login", defaultProps);
            }

            // Marks the profile as signed in before identifying the user.
            trackSignInStatus(true);
            identifyUser(Email,Obfuscated_email,Firstname,Lastname);
        }
    }

    public static void identifyUser(String user_key, String user_key_md5, String firstName, String lastName) {

        // All four values are required; any null skips the login call.
        if (user_key == null || user_key_md5 == null || firstName == null || lastName == null) {
            return;
        }

        HashMap<String, Object> props = new HashMap<String, Object>();
        // The hashed key is the Identity, and Name joins the parts with one space, so "First" and
        // "Last" give "First Last".
        props.put("Identity", user_key_md5);
        props.put("Email", user_key);
        props.put("Name", firstName + " " + lastName);
        props.put("First Name", firstName);
        props.put("Last Name", lastName);

        setOnUserLoginClevertap(props);
    }

    public static void trackFilterMovie(HashMap<String, String> filters, HashMap<String, Object> props) {
        // Only props is forwarded; a null props sends the event with no properties.
        sendCleverTapEvent("FilterMovie", props);
    }

    public static void trackFilterGoNow(HashMap<String, String> filters, HashMap<String, Object> props) {
        sendCleverTapEvent("FilterGoNow", props);
    }

    public static void trackHomeState(boolean isHomeActive) {

        // Sent as both an EventTracker event and a named event, whereas setHomeStatus writes a
        // profile attribute.
        String boolStringValue = (isHomeActive)? "Active" : "Inactive";

        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("State", boolStringValue);

        EventTracker.getInstance().trackEvent(mContext, "Home", props);
        sendCleverTapEvent("Home", props);
    }

    public static void trackShowtimesAction(String theaterChainName, String theaterName, boolean isTicketingEnabled, String identifier) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Action", "Click");
        props.put("Chain", valueOrBlank(theaterChainName));
        props.put("Theater", valueOrBlank(theaterName));
        props.put("Ticketing", isTicketingEnabled ? "Yes" : "No");
        props.put("Ref", valueOrBlank(identifier));

        sendCleverTapEvent("Showtimes Action", props);
    }

    public static void trackSearch(String value) {
        // A null query sends nothing; an empty query is still sent.
        if (value == null) { return; }
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Query", value);

        sendCleverTapEvent("Search", props);
    }

    public static void trackSearchAction(String query, boolean didSelectItem , String type, String didselectType, String name){
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Query", valueOrBlank(query));
        props.put("Did select", didSelectItem ? "Yes" : "No");
        // A null type or name becomes "Undefine", while a null query or screen becomes a single
        // space.
        props.put("Type", (type == null) ? "Undefine" : type);
        props.put("Screen", valueOrBlank(didselectType));
        props.put("Name", (name == null) ? "Undefine" : name);

        sendCleverTapEvent("Search Action", props);
    }

    public static void trackGenreSelected(String value) {

        ArrayList<String> genres = new ArrayList<String>();
        // A null value is added to the list as null, because no valueOrBlank is applied.
        genres.add(value);

        sendListEvent("Genres most Selected",genres);
    }

    public static void trackRatingSelected(String value) {

        ArrayList<String> genres = new ArrayList<String>();
        // Adds to "Ratings most Selected"; the local list name is reused from the genre method.
        genres.add(value);

        sendListEvent("Ratings most Selected",genres);
    }

    public static void trackMovieSocialAction(String action, String id, String name, String share) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Action", valueOrBlank(action));
        props.put("Movie Id", valueOrBlank(id));
        props.put("Movie Name", valueOrBlank(name));
        props.put("Platform", valueOrBlank(share));

        sendCleverTapEvent("Movie Social Action", props);
    }

    public static void trackNewsSocialAction(String action, String id, String url, String share) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Action", valueOrBlank(action));
        props.put("News Id", valueOrBlank(id));
        props.put("News Url", valueOrBlank(url));
        props.put("Platform", valueOrBlank(share));

        sendCleverTapEvent("News Social Action", props);
    }

    public static void trackMovieViewed(String movieId, String movieName, String movieType) {

        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Movie Id", valueOrBlank(movieId));
        props.put("Movie Name", valueOrBlank(movieName));
        props.put("Type", valueOrBlank(movieType));

        // Sent to EventTracker and to sendCleverTapEvent with the same map.
        EventTracker.getInstance().trackEvent(mContext, "Movie Viewed", props);
        sendCleverTapEvent("Movie Viewed", props);
    }

    public static void trackAddCalendar(String movieId, String movieName, String theaterName, String dateEvent) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Movie Id",valueOrBlank(movieId));
        props.put("Movie Name",valueOrBlank(movieName));
        props.put("Theater Name",valueOrBlank(theaterName));
        props.put("Date Event",valueOrBlank(dateEvent));

        sendCleverTapEvent("Add Calendar", props);
    }

    public static void trackRateMovie(String movieId, String movieName, String rate) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Movie Id", valueOrBlank(movieId));
        props.put("Movie Name", valueOrBlank(movieName));
        props.put("Value", valueOrBlank(rate));

        sendCleverTapEvent("Rate Movie", props);
    }

    public static void trackSharePurchase(String movieId, String movieName, String theaterName) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Movie Id", valueOrBlank(movieId));
        props.put("Movie Name", valueOrBlank(movieName));
        props.put("Theater Name", valueOrBlank(theaterName));

        sendCleverTapEvent("Share Purchase", props);
    }

    public static void trackOnboardingNewUsers(boolean didLocate, boolean didAuthenticate, LoginType authType, int stepReached, boolean skipped) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Did Locate", didLocate ? "Yes" : "No");
        props.put("Did Authenticate", didAuthenticate ? "Yes" : "No");
        // A null auth type is sent as "None"; otherwise the type's tag is used.
        props.put("Auth Type", (authType != null) ? authType.getTag() : "None");
        // The step is sent as text, for example 3 becomes "3".
        props.put("Step Reached", String.valueOf(stepReached));
        props.put("Skipped", skipped ? "Yes" : "No");

        sendCleverTapEvent("Onboarding New Users Completed", props);
    }

    public static void trackOnboardingUpdate(int stepReached, boolean skipped) {

        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Step Reached", String.valueOf(stepReached));
        props.put("Skipped", skipped ? "Yes" : "No");

        sendCleverTapEvent("Onboarding Update Completed", props);
    }

    public static void trackLikeApp(boolean value) {

        // Maps true to "Like it" and false to "Don't Like it".
        String stringValue = (value) ? "Like it" : "Don't Like it";

        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Like State", stringValue);

        sendCleverTapEvent("Like App", props);
    }

    public static void trackOpenedAppLink(LinkType type, String itemId, String itemName) {

        // Null or empty values become "Undefined" first, so the valueOrBlank calls here and below
        // never change them.
        itemId = valueOrBlank(itemId == null || itemId.isEmpty() ? "Undefined" : itemId);
        itemName = valueOrBlank(itemName == null || itemName.isEmpty() ? "Undefined" : itemName);

        HashMap<String, Object> props = new HashMap<String, Object>();
        // type must be non-null, because getLabel is called on it directly.
        props.put("Type", type.getLabel());
        props.put("Id", valueOrBlank(itemId));
        props.put("Name", valueOrBlank(itemName));

        sendCleverTapEvent("Opened App Link", props);
    }

    public static void trackItemsSelected(int seatCount, int comboCount, boolean hasCombos) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("SeatCount", seatCount);
        props.put("ComboCount", comboCount);
        // hasCombos is passed in separately, so it is not derived from comboCount.
        props.put("HasCombo", (hasCombos)? "Yes" : "No");

        sendCleverTapEvent("Items Selected", props);
    }

    public static void setNotificationStatus(Boolean isEnabled) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        // The Boolean is unboxed, so a null value throws NullPointerException.
        props.put("Notification", isEnabled ? "Yes" : "No");

        sendEvent(props);
    }

    public static void trackSavedCard(Boolean hasStored) {
        HashMap<String, Object> props = new HashMap<String, Object>();
        // Same unboxing rule as setNotificationStatus: null is not accepted.
        props.put("Card Stored", hasStored ? "Yes" : "No");

        sendCleverTapEvent("Saved Card", props);
    }

    /**
     * Replaces null with a single space, not an empty string; any other value, including "", is
     * returned unchanged.
     */
    public static String valueOrBlank(String value) {
        if (value == null) {
            return " ";
        }

        return value;
    }

    // HELPER CLASSES

    public enum LinkType {

        /**
         * Each constant carries the label sent as "Type" by trackOpenedAppLink; PERSON's label is
         * lowercase, unlike the others.
         */
        MOVIE("Movie"),
        THEATER("Theater"),
        PERSON("person");

        /**
         * Package-private and not final, so code in the same package can change a constant's label
         * at run time.
         */
        String label;
        LinkType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

}
