/*
 * Builds and inspects deep-link strings under one fixed scheme, optionally tagged with a trailing
 * "fromIndex" segment. The scheme string is created on first use and reused afterwards.
 */
package unnamed;

import android.net.Uri;

import java.util.List;

public class DeepLinkUtils {

    private static String URL_SCHEME;

    private static final String PARAM_APP_INDEX = "fromIndex";

    public static String getUrlScheme() {
        if (URL_SCHEME == null) {
            URL_SCHEME = "fandangolat://";
        }
        return URL_SCHEME;
    }

    public static boolean isUrlScheme(String scheme) {
        if (scheme != null && !scheme.isEmpty()) {
            // Compares against the full scheme string, including its "://" suffix, ignoring case.
            if (scheme.equalsIgnoreCase(getUrlScheme()))
                return true;
        }
        return false;
    }

    public static String buildMovieUrl(String objectId, String filmName) {
        return buildMovieUrl(objectId, filmName, false);
    }

    public static String buildMovieUrl(String objectId, String filmName, boolean fromIndex) {
        // filmName is inserted unchanged, unlike theater names, whose spaces become hyphens.
        String str = getUrlScheme() + "movie/" + objectId + "/" + filmName;
        if (fromIndex) str += "/" + PARAM_APP_INDEX;
        return str;
    }

    public static String buildTheaterUrl(String theaterId, String theaterName, boolean fromIndex) {
        // theaterName must be non-null. Id 12, name "Cine Centro" and fromIndex true give the
        // scheme followed by "theater/12/Cine-Centro/fromIndex".
        theaterName = theaterName.replace(" ", "-");
        String str = getUrlScheme() + "theater/" + theaterId + "/" + theaterName;
        if (fromIndex) str += "/" + PARAM_APP_INDEX;
        return str;
    }

    public static boolean hasFromIndex(Uri uri) {
        List<String> segments = uri.getPathSegments();
        boolean fromIndex = false;
        for (String segment : segments) {
            // Matches only a whole path segment, whereas containsFromIndex matches the text
            // anywhere in the string.
            if (segment.equals(PARAM_APP_INDEX))
                return true;
        }
        return fromIndex;
    }

    public static boolean containsFromIndex(String uri) {
        if (uri != null) {
            return uri.contains(PARAM_APP_INDEX);
        }
        return false;
    }
}
