/*
 * Static helpers shared across screens: converting date and duration strings, building image URLs,
 * formatting compact numbers, flattening JSON, encoding form bodies, parsing card lists, and
 * checking location, network and display. The image URL builders put http: in front of
 * protocol-relative URLs and append size and quality query parameters. Each SimpleDateFormat and
 * DecimalFormat is created per call, and no method writes to the class fields, so no state is kept
 * between calls. When parsing fails, most date converters return their input unchanged, while
 * formatEpochDate returns an empty string and formatDurationFromString returns null.
 * checkLocationReady shows a settings dialog when location is off and otherwise hands off to
 * checkLocationPermission, which may start a permission request.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import lat.fandango.framework.app.common.util.GPSTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    public static String seeMoreLabel = "see_more";
    /**
     * Indexed by the recursion depth of the compact-number formatters: the caller's decimalPlace
     * picks the first suffix and each recursion moves one index along, so only four levels exist.
     */
    private static String[] unitSuffixes = new String[]{"KM", "Mi", "B", "T"};

    /**
     * Parses yyyy-MM-dd, adds one calendar day and formats back; Calendar.add carries into the
     * next month or year, so the last day of a month becomes the first of the next. Any failure,
     * including null or malformed input, is swallowed and the input is returned as given.
     */
    public static String addOneDay(String date) {
        try{
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = sdf.parse(date);
            final Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.DAY_OF_YEAR, 1);
            return sdf.format(cal.getTime());
        }catch(Exception ex){}
        return date;
    }

    /**
     * Pattern Z writes the default time zone's offset without a colon, such as +0000 or -0300.
     */
    public static String formatIso8601(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        return sdf.format(date);
    }

    public static String nowIso8601(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * Walks every interface and its addresses in the order the system reports them and returns the
     * first address that is not loopback, which may be IPv4 or IPv6. Returns null when there is
     * none, or after logging when enumeration throws.
     */
    public static String getLocalIpAddress() {
        String ipAddressStr = null;

        try {
            final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                final Enumeration<InetAddress> enumInet = networkInterface.getInetAddresses();

                while (enumInet.hasMoreElements()) {
                    InetAddress inetAddress = enumInet.nextElement();

                    if (!inetAddress.isLoopbackAddress()) {
                        ipAddressStr = inetAddress.getHostAddress().toString();
                        return ipAddressStr;
                    }

                }

            }
        } catch (Exception e) {
            Logger2.e(e, e.getMessage());
            return null;
        }

        return ipAddressStr;
    }

    /**
     * Splits whole minutes with integer division: 135 gives 2 hours and 15 minutes, shown as 2hr
     * 15min, while 45 has zero hours and is shown as 45min alone.
     */
    public static String formatDurationMinutes(int runtime) {
        int hours = runtime / 60;
        int mins = runtime % 60;
        if (hours == 0) {
            return String.format("%1$dmin", mins);
        } else {
            return String.format("%1$dhr %2$dmin", hours, mins);
        }
    }

    /**
     * Returns null both for null input and for any text Integer.parseInt rejects, such as 90.5 or
     * an empty string; the parse error is only logged.
     */
    public static String formatDurationFromString(String runtime){
        if (runtime == null){
            return null;
        }

        try{
            int runtimeInt = Integer.parseInt(runtime);
            return formatDurationMinutes(runtimeInt);
        }catch (Exception e){
            Logger2.e(e.getMessage() );
        }

        return null;
    }

    /**
     * Scale by width and density
     */
    public static @Nullable String buildImageUrlScaled(String imageUrl, int widthdp, float density) {
        if(imageUrl==null || imageUrl.equals("")){
            return null;
        }

        // A protocol-relative URL starting with // gets http: in front so it can be loaded
        // directly; every URL builder below repeats this step.
        if(imageUrl.substring(0,2).equals("//")){
            imageUrl="http:"+imageUrl;
        }

        String glutton = "?w="+widthdp * density+"&q=75";
        return imageUrl+glutton;
    }

    /**
     * Scale by width and display density
     */
    public static @Nullable String buildImageUrlForDensity(Context context, String imageUrl, int widthdp) {
        // Density is read before the null check, so the context must be non-null even when the URL
        // is empty.
        float density = context.getResources().getDisplayMetrics().density;
        if(imageUrl==null || imageUrl.equals("")){
            return null;
        }

        if(imageUrl.substring(0,2).equals("//")){
            imageUrl="http:"+imageUrl;
        }

        String glutton = "?w="+widthdp * density+"&q=75";
        return imageUrl+glutton;
    }

    /**
     * Unlike the density-scaled builders, the width is used as given and written as an integer, so
     * 320 gives ?w=320&q=75.
     */
    public static @Nullable String buildImageUrlWidth(String url, int width) {
        if(url==null || url.equals("")){
            return null;
        }

        if(url.substring(0,2).equals("//")){
            url="http:"+url;
        }

        String glutton = "?w="+width+"&q=75";//for low q = 1
        return url+glutton;
    }

    /**
     * Same protocol step as the builders, but nothing is appended. Null or empty input gives an
     * empty string instead of null, so callers can use the result without a null check.
     */
    public static @NonNull String normalizeUrlOrEmpty(String url){
        if(url==null || url.equals("")){
            return "";
        }

        if(url.substring(0,2).equals("//")){
            url="http:"+url;
        }
        return url;
    }

    public static @Nullable String buildImageUrlHeight(String url, int height) {
        if(url==null || url.equals("")){
            return null;
        }

        if(url.substring(0,2).equals("//")){
            url="http:"+url;
        }

        String glutton = "?h="+height+"&q=75";//for low q = 1
        return url+glutton;
    }

    /**
     * Asks for a tenth of the width at quality 1 using integer division: 320 gives ?w=32&q=1, and
     * widths under 10 give w=0.
     */
    public static @Nullable String buildImageUrlWidthLowQuality(String url, int width) {
        if(url==null || url.equals("")){
            return null;
        }

        if(url.substring(0,2).equals("//")){
            url="http:"+url;
        }

        String glutton = "?w="+(width/10)+"&q=1";//for low q = 1
        return url+glutton;
    }

    public static @Nullable String buildImageUrlHeightLowQuality(String url, int height) {
        if(url==null || url.equals("")){
            return null;
        }

        if(url.substring(0,2).equals("//")){
            url="http:"+url;
        }

        String glutton = "?h="+(height/10)+"&q=1";//for low q = 1
        return url+glutton;
    }

    /**
     * Moves Y from one full own height above the view's place down to its place (-100% to 0) over
     * 750 ms; X stays fixed.
     */
    public static TranslateAnimation slideUpAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(750);
        return animation;
    }

    /**
     * Reverse of slideUpAnimation: Y goes from 0 to -100% of the view's own height over 750 ms.
     * fillAfter is not set here, so the view snaps back when the animation ends unless the caller
     * sets it.
     */
    public static TranslateAnimation slideDownAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(750);
        return animation;
    }

    /**
     * Turns a 24-hour value into a 12-hour clock with an AM/PM marker in US locale: a value ending
     * in 14:05:00 gives 02:05 PM, and the date part is dropped. Input that does not parse is
     * returned as is.
     */
    public static String formatTimeOfDay(String date) {
        final SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date ddate = inputFormatter.parse(date);
            SimpleDateFormat ouputFormatter = new SimpleDateFormat("hh:mm a", Locale.US);
            return ouputFormatter.format(ddate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Epoch Timstamp
     */
    public static String formatEpochDate(String timestamp) {
        // The input is seconds since the epoch, so it is multiplied by 1000 before building the
        // Timestamp. Any failure, including non-numeric text, yields an empty string rather than
        // the input.
        try {
            long epoch = Long.parseLong(timestamp);
            Timestamp stamp = new Timestamp(epoch * 1000);
            SimpleDateFormat ouputFormatter = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
            return ouputFormatter.format(new Date(stamp.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * No locale is given, so month abbreviations follow the device's default locale;
     * formatDayMonthYear gives the same layout with US month names.
     */
    public static String formatDateShortMonth(String date) {
        final SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date ddate = inputFormatter.parse(date);
            SimpleDateFormat ouputFormatter = new SimpleDateFormat("dd MMM yyyy");
            return ouputFormatter.format(ddate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String toDateOnly(String date) {
        final SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date ddate = inputFormatter.parse(date);
            SimpleDateFormat ouputFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return ouputFormatter.format(ddate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * The default locale decides both the month names and the AM/PM marker here.
     */
    public static String formatDateTimeAmPm(String date) {
        final SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date ddate = inputFormatter.parse(date);
            SimpleDateFormat ouputFormatter = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            return ouputFormatter.format(ddate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatDateLongMonth(String date) {
        final SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date ddate = inputFormatter.parse(date);
            SimpleDateFormat ouputFormatter = new SimpleDateFormat("dd MMMM yyyy");
            return ouputFormatter.format(ddate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    public static String formatDayMonthYear(String dateStr) {
        //yyyy-MM-dd -> dd MMM yyyy
        final SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date date = inputFormatter.parse(dateStr);
            SimpleDateFormat ouputFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            return ouputFormatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * SimpleDateFormat.parse reads from the start of the text, so any input that begins with a
     * yyyy-MM-dd date yields its four-digit year; anything else comes back unchanged.
     */
    public static String extractYear(String dateStr) {
        //yyyy-MM-dd -> yyyy
        final SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date date = inputFormatter.parse(dateStr);
            SimpleDateFormat ouputFormatter = new SimpleDateFormat("yyyy", Locale.US);
            return ouputFormatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public static String formatDayMonth(String dateStr) {
        //yyyy-MM-dd -> dd MMM
        final SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date date = inputFormatter.parse(dateStr);
            SimpleDateFormat ouputFormatter = new SimpleDateFormat("dd MMM", Locale.US);
            return ouputFormatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * @return [number , unit]
     */
    public static @NonNull String[] formatCompactNumberParts(double d, int decimalPlace){
        // The long cast and integer division by 100 drop the last two digits before the division
        // by 10, so each call divides by 1000 by truncation, not rounding: 1299 becomes 12 and
        // then 1.2, and 500 becomes 0.5.
        double dd = (long) (d) / 100;
        dd = dd / 10;
        double ddd = 10 * dd;
        ddd = (ddd % 10);
        // tenth is true when the one remaining decimal digit is zero: dd of 25.0 gives 250 % 10 =
        // 0, while 1.5 gives 15 % 10 = 5.
        boolean tenth = (ddd == 0);
        // A value still 1000 or more recurses with the divided value and the next suffix index:
        // 2,500,000 becomes 2500.0 here, then 2.5 in the nested call.
        if (!(dd < 1000)) {
            return formatCompactNumberParts(dd, decimalPlace + 1);
        }

        String formatedNumber = "";
        // Whole numbers and values above 9.99 are cut to an integer, so 25.0 shows as 25 and 12.3
        // as 12. Only values below 10 with a nonzero tenth keep their decimal, as 1.5 does.
        if (((dd > 99.9) || tenth || (!tenth && (dd > 9.99)))) {

            formatedNumber = ((int) dd * 10 / 10) + "";//10.1 -> 10
        } else {
            formatedNumber = (dd + "");
        }

        String unit = unitSuffixes[decimalPlace];
        return new String[]{formatedNumber,unit};
    }

    /**
     * Same steps as formatCompactNumberParts, but the number and suffix are joined into one string
     * instead of a pair.
     */
    public static String formatCompactNumberText(double d, int decimalPlace){
        double dd = (long) (d) / 100;
        dd = dd / 10;
        double ddd = 10 * dd;
        ddd = (ddd % 10);
        boolean tenth = (ddd == 0);
        if (!(dd < 1000)) {
            return formatCompactNumberText(dd, decimalPlace + 1);
        }

        String formatedNumber = "";
        if (((dd > 99.9) || tenth || (!tenth && (dd > 9.99)))) {

            formatedNumber = ((int) dd * 10 / 10) + "";//10.1 -> 10
        } else {
            formatedNumber = (dd + "");
        }

        String unit = unitSuffixes[decimalPlace];
        return formatedNumber+unit;
    }
    /**
     * The separator is forced to a period whatever the locale. The pattern #.0 always prints one
     * decimal but drops a leading zero: 2 gives 2.0, 0.5 gives .5 and 3.14 gives 3.1.
     */
    public static String formatOneDecimal(double number) {
        DecimalFormatSymbols s = new DecimalFormatSymbols();
        s.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("#.0", s);
        return df.format(number);
    }


    /**
     * TextUtils.isEmpty turns away null and empty input before the platform email pattern, which
     * must match the whole sequence.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Both dimensions are multiplied by density as floats, so 50 by 40 dp at density 1.5 gives
     * w=75.0&h=60.0.
     */
    public static @Nullable String buildImageUrlSized(String imageUrl, int widthdp, int heightdp, float density) {
        if(imageUrl==null || imageUrl.equals("")){
            return null;
        }

        if(imageUrl.substring(0,2).equals("//")){
            imageUrl="http:"+imageUrl;
        }

        String glutton = "?w="+widthdp * density + "&h=" + heightdp * density+"&q=75";
        return imageUrl+glutton;
    }

    /**
     * For standard 65dp
     * @return normalized thumbnail url
     */
    public static @Nullable String buildThumbnailUrl(String url) {
        // The size is fixed at 65 by 65 whatever the density, and no quality parameter is added.
        if(url==null || url.equals("")){
            return null;
        }

        if(url.substring(0,2).equals("//")){
            url="http:"+url;
        }

        String glutton = "?w=65&h=65";
        return url+glutton;
    }

    /**
     * Normalize gluttony URL that has double slash
     * @return normalized url
     */
    public static @Nullable String normalizeUrl(String url) {
        // Same as normalizeUrlOrEmpty, except that null or empty input gives null.
        if(url==null || url.equals("")){
            return null;
        }

        if(url.substring(0,2).equals("//")){
            url="http:"+url;
        }

        return url;
    }

    /**
     * Flattens a JSONObject
     *
     * {a:1,b:2,c:{d:3}} will convert to a=1, b=2, c[d]=3
     *
     **/
    public static HashMap<String, String> flattenJson(JSONObject o, String top) throws JSONException {
        // A null prefix is treated as empty, so top-level keys keep their plain names; recursive
        // calls pass the built name, so keys nest as a[b][c].
        if (top == null) {
            top = "";
        }

        HashMap<String, String> ret = new HashMap<String, String>();
        Iterator<String> it = o.keys();

        while (it.hasNext()) {
            String key = it.next();

            String fullName = new String( key );

            // Because of trim, a prefix of only spaces also counts as no prefix.
            if (top.trim().length() > 0) {
                fullName = top + "[" + fullName + "]";
            }

            // At object level only strings, Integers, Doubles, objects and arrays are kept;
            // booleans, Longs and JSONObject.NULL are skipped silently. A later key with the same
            // full name overwrites an earlier one in the map.
            if (o.get(key) instanceof String) {
                ret.put(fullName, o.getString(key));
            } else if (o.get(key) instanceof Integer) {
                ret.put(fullName, Integer.toString(o.getInt(key)));
            } else if (o.get(key) instanceof Double) {
                ret.put(fullName, Double.toString(o.getDouble(key)));
            } else if (o.get(key) instanceof JSONObject) {
                ret.putAll(flattenJson(o.getJSONObject(key), fullName));
            } else if (o.get(key) instanceof JSONArray) {
                // Each element is named by its index in brackets. Object elements are flattened
                // under that name and all others are turned into text, so {a:[{b:1},2]} yields
                // a[0][b]=1 and a[1]=2.
                JSONArray arry = o.getJSONArray(key);
                for (int i = 0; i < arry.length(); i++) {
                    if (arry.get(i) instanceof JSONObject) {
                        ret.putAll(flattenJson(arry.getJSONObject(i), fullName + "[" + i + "]"));
                    } else {
                        ret.put(fullName + "[" + i + "]",  arry.get(i) + "");
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Each pair becomes key=value, both sides URL-encoded in the given charset, and every pair
     * including the last is followed by &: a map with a mapped to "1 2" in UTF-8 gives a=1+2&.
     * Pairs come in the map's iteration order, an empty map gives an empty array, and an unknown
     * charset is rethrown unchecked.
     */
    public static byte[] encodeFormBody(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * Builds one PaymentCard per array entry that yields last4, type2 and id; an entry missing any
     * of them, or that is not an object, is skipped by the catch. Only the first card whose id
     * matches is selected, because the search flag is cleared after a match, so a later card with
     * the same id stays unselected.
     */
    public static List<PaymentCard> parseCardList(JSONArray creditCards, String selectedCardId) {
        boolean findSelectedCard = false;
        if (selectedCardId != null) {
            findSelectedCard = true;
        }
        boolean selectedCardFound = false;

        List<PaymentCard> cardList = new ArrayList<>();
        for (int i = 0, length = creditCards.length(); i < length; i++) {
            try {
                PaymentCard card = new PaymentCard();

                JSONObject aux = creditCards.getJSONObject(i);
                String last4 = aux.getString("last4");
                // last4 is stored already masked (1234 becomes ****-****-****-1234), so callers
                // get the display form, not the bare digits.
                String last4WithDashes = "****-****-****-" + last4;

                card.setLast4(last4WithDashes);
                card.setTypeCC(aux.getString("type2"));
                card.setId(aux.getString("id"));

                if (findSelectedCard && selectedCardId.equals(card.getId())) {
                    card.setSelected(true);
                    selectedCardFound = true;
                    findSelectedCard = false;
                } else {
                    card.setSelected(false);
                }
                cardList.add(card);
            } catch (Exception e) {
                continue;
            }
        }

        // No matching card: select the first one by default
        if (cardList.size() > 0 && !selectedCardFound) {
            cardList.get(0).setSelected(true);
        }

        return cardList;
    }

    /**
     * Both patterns use US locale, so month and AM/PM names are English; input that does not parse
     * is returned unchanged.
     */
    public static String reformatDate(String dateString, String fromFormat, String toFormat) {
        SimpleDateFormat sdfFrom = new SimpleDateFormat(fromFormat, Locale.US);
        try {
            Date ddate = sdfFrom.parse(dateString);
            SimpleDateFormat ouputFormatter = new SimpleDateFormat(toFormat, Locale.US);
            return ouputFormatter.format(ddate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Only a time of day is parsed and the parsed value has no real date, so only the time fields
     * in format have meaning. Text that does not parse is returned as is.
     */
    public static String formatTime(String time, String format) {
        //"HH:mm:ss"
        SimpleDateFormat inputFormatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        try {
            Date ddate = inputFormatter.parse(time);
            SimpleDateFormat ouputFormatter = new SimpleDateFormat(format, Locale.US);
            return ouputFormatter.format(ddate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Ignore cancels the dialog and then tells the optional listener. The settings button opens
     * the system location source settings and does not tell the listener.
     */
    public static void showLocationDisabledDialog(final Context context, final GPSTracker.OnCancelListener onCancelListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.FandangoTheme_Dialog);
        builder.setTitle(context.getString(R.string.msg_location_disable_title));
        builder.setMessage(context.getString(R.string.msg_location_disable_msg));

        builder.setNegativeButton(context.getString(R.string.txt_ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if(onCancelListener!=null){
                    onCancelListener.onCancel();
                }
            }
        });

        builder.setPositiveButton(context.getString(R.string.txt_configuration), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(myIntent);

            }
        });
        builder.show();
    }

    public static void requestLocationPermission(AppCompatActivity context){
        // Asks for fine and coarse location with request code 1. The answer reaches the activity's
        // onRequestPermissionsResult, so this call returns before the user responds.
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION
                },
                1);
    }

    /**
     * When a new GPSTracker reports that it cannot get a location, the settings dialog is shown
     * and false is returned without checking permission. Otherwise checkLocationPermission
     * decides, and it may also launch a permission request.
     */
    public static boolean checkLocationReady(Activity context){
        GPSTracker gpsTracker = new GPSTracker(context, null);
        boolean locationEnabled = gpsTracker.canGetLocation();

        if (!locationEnabled) {
            AppUtils.showLocationDisabledDialog( context,null);
            return false;
        }else{
            return AppUtils.checkLocationPermission(context);
        }
    }
    /**
     * Same flow as checkLocationReady, but hasLocationPermission only reads the permission state
     * and never requests it.
     */
    public static boolean checkLocationReadyCompat(AppCompatActivity context){
        GPSTracker gpsTracker = new GPSTracker(context, null);
        boolean locationEnabled = gpsTracker.canGetLocation();

        if (!locationEnabled) {
            AppUtils.showLocationDisabledDialog( context,null);
            return false;
        }else{
            return AppUtils.hasLocationPermission(context);
        }
    }

    /**
     * Only fine location is checked. When it is missing and the context is an AppCompatActivity, a
     * request is started, but the method still returns false at once, so callers must check again
     * after the result arrives.
     */
    public static boolean checkLocationPermission(Context context){
        int result = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (result != PackageManager.PERMISSION_GRANTED) {
            if(context instanceof AppCompatActivity) {
                requestLocationPermission((AppCompatActivity) context);
            }
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasLocationPermission(Context context){
        int result = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (result != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Check if there is any connectivity
     *
     * @return is connected
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            // Any exception counts as not connected, while a network that is still connecting
            // counts as connected.
            ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext().getSystemService(context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ((ni != null) && ni.isConnectedOrConnecting());
        } catch (Exception e) {
            return false;
        }
    }


    public static String formatMinutesAsHours(String stringMin) {

        // Double.parseDouble throws for text that is not a number, and the exception is not caught
        // here. The cast binds to min before the multiplication, so fractional minutes are
        // dropped: 90.7 becomes 90, and 90 * 60000 = 5,400,000 ms.
        double min = Double.parseDouble(stringMin);
        int mills = (int) min * 60000;
        SimpleDateFormat timeFormat = new SimpleDateFormat("H'hr' mm 'min'");
        // Formatting an offset from the epoch in GMT+0 reads the milliseconds as a clock time, so
        // 5,400,000 ms prints as 1hr 30 min. H is the hour of day, so only totals under 24 hours
        // come out as written.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        String rval = timeFormat.format(new Date(mills));

        return rval;
    }

    /**
     * #.# drops a trailing zero, so 3.0 gives 3 and 3.14 gives 3.1; the separator follows the
     * device locale, unlike formatOneDecimal.
     */
    public static String formatDecimal(String number) {
        double d = Double.parseDouble(number);
        DecimalFormat oneDecimal = new DecimalFormat( "#.#" );
        return oneDecimal.format(d);
    }

    /**
     * Uses the physical horizontal dpi (xdpi / 160) rather than the density bucket: on a 320 xdpi
     * screen 20 px gives 10 dp, and dpToPx maps 10 dp back to 20 px, each rounded to the nearest
     * integer.
     */
    public static int pxToDp(int pixels, Context context){
        return Math.round(pixels / (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
    public static int dpToPx(int dp, Context context){
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Returns a new list of the first n elements, with n capped at the list size; zero or negative
     * n gives an empty list, and the source list is left as it is.
     */
    public static <T> List<T> takeFirst(List<T> list,int n) {
        if(n>list.size()) {
            n = list.size();
        }

        List<T> listTemp = new ArrayList<T>();
        for(int i=0;i<n;i++) {
            listTemp.add(list.get(i));
        }
        return listTemp;
    }



    /**
     * A null activity gives a Point of 0,0 instead of throwing; otherwise the default display's
     * size in pixels is read into a new Point.
     */
    public static android.graphics.Point getDisplaySize(Activity activity){
        if(activity==null){
            return new android.graphics.Point();
        }
        android.view.Display display = activity.getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        return size;
    }


    /**
     * Logs a header line and then one key = value line per entry; a failure, such as a null map,
     * is logged rather than thrown.
     */
    public static void logMap(Map<String,String> map){
        try {
            Logger2.log("MapLog Init");
            for (Map.Entry<String, String> entry : map.entrySet()) {
                Logger2.log(entry.getKey() + " = " + entry.getValue());
            }
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        }
    }

    /**
     * Reads this app's own versionCode from the package manager. If the lookup fails, a fixed code
     * is returned, so isVersionAtLeast still gets a number to compare.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 148;
        }
    }

    /**
     * @return True if the installed versionCode is at least versionCode
     */
    public static boolean isVersionAtLeast(Context context, int versionCode) {
        return getVersionCode(context) >= versionCode;
    }
}
