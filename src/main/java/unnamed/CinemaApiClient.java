/*
 * Prepares HTTP requests for a cinema backend covering listings, showtimes, theaters, ratings,
 * accounts, tickets and stored cards. Each public method joins the base returned by
 * ApiConfig.getApiUrl() with one of the relative paths below and a query string. It then asks the
 * factory for a fresh HttpClient bound to the shared Context and sets timeout, cache expiry, body
 * and content type as that endpoint needs. Finally it hands the client to enqueue, which adds the
 * configured headers and wraps the caller's ResponseHandler. Several methods only reorder or
 * default their arguments and delegate to another method here. No state is kept between calls
 * beyond the three collaborators set in the constructor.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Random;

import org.json.JSONObject;

/**
 * Implements ApiService; every interface method here ends in enqueue, either directly or through
 * another method of this class, so header and callback handling live in one place.
 */
public class CinemaApiClient implements ApiService {

    //HTTP Constants
    private final static String URI_APP_INIT = "mobile/app/init";
    private final static String URI_ACCOUNT_CREATE = "identity/account/create";
    private final static String URI_ACCOUNT_CREATE_CINECO = "identity/v2/cineco/create-account";
    private final static String URI_ACCOUNT_LOGIN = "identity/account/login";
    private final static String URI_ACCOUNT_PASSWORD = "identity/account/forgot-password";
    private final static String URI_ACCOUNT_SOCIAL = "identity/account/social-auth";
    private final static String URI_LOGIN_CINECO = "identity/v2/cineco/login";
    private static final String URI_USER_STATUS = "identity/v2/cineco/get-cineco-user-status";

    private static final String URI_FETCH = "pay/v1/cine/get-ticket";
    private static final String URI_INFO_MOVIETIME = "pay/v1/cine/get-movie-time";
    private static final String URI_PRICES_MOVIETIME = "pay/v1/cine/get-prices";
    private static final String URI_MAP_MOVIETIME = "pay/v1/cine/get_map";
    private static final String URI_RESERVE = "pay/v1/cine/reserve";
    private static final String URI_PURCHASE = "pay/v1/cine/purchase";
    private static final String URI_CANCEL = "pay/v1/cine/cancel-ticket";
    private static final String URI_CINECO_CARDS = "identity/v2/cineco/get-cineco-cards";
    private static final String URI_CINECO_CARD_DETAIL = "identity/v2/cineco/get-cineco-card-detail";
    private static final String URI_CINECO_RECHARGE_INFO = "identity/v2/cineco/get-cineco-card-recharge-info";
    private static final String URI_RECHARGE_CINECO_CARD = "identity/v2/cineco/recharge-cineco-card";
    private static final String URI_ACCOUNT_TYPES = "identity/v2/cineco/get-create-account-types";
    private static final String URI_DELETE_CLIENTCC = "mobile/pay/ticket-delete-client-cc";
    private static final String URI_GET_CLIENTCC = "mobile/pay/ticket-get-client-cc";
    /**
     * An absolute host, used by getImageByThreeKeys without the configured API base.
     */
    private static final String URI_FB = "https://graph.facebook.com/";
    private static final String URI_TICKETS = "mobile/pay/mis-tickets";
    private static final String URI_MOVIE_FAV = "mobile/movie/user-love";
    private static final String URI_GIFT_CARDS = "card/v1/gift/for-sale";

    // public access to push endpoints
    public static final String URI_ENABLE_MARKETING_PUSH = "mobile/app/enable-marketing-push";
    public static final String URI_ENABLE_CRITICAL_PUSH = "mobile/app/enable-critical-push";
    public static final String URI_ENABLE_PERSONAL_PUSH = "mobile/app/enable-personal-push";

    private static final String URI_GIFT_CARD_DETAIL = "login/nonce";
    private static final String URI_NONCE = "identity/v2/account/nonce";
private static final String URI_BILLBOARD = "cine/v2/index/get-billboard";

    /**
     * This path already carries its own query string, so anything appended after it would need &
     * rather than ?; listAll appends nothing.
     */
    private static final String URI_TIMESTAMP = "pub/cronos/time?_format=json";
    private static final String URI_GET_MOVIE_RATING = "cine/v2/index/get-movie-rating";
    private static final String URI_SET_MOVIE_RATING = "cine/v2/index/set-movie-rating";
    private static final String URI_MOVIE_THEATERS_USER = "cine/v2/index/get-movie-theater-for-user";
    private static final String URI_MOVIE = "cine/v2/index/get-movie";
    private static final String URI_LOCATION = "cine/v2/index/get-closest-theater";
    private static final String URI_COMING_SOON = "cine/v2/index/get-coming-soon";
    private static final String URI_MOVIE_TIMES = "cine/v2/index/get-movie-times";
    private static final String URI_MOVIE_THEATERS_CHAIN = "cine/v2/index/get-movie-theaters-by-chain";
    private static final String URI_GET_CITIES = "cine/v2/index/get-cities";
    private static final String URI_GO_NOW = "cine/v2/index/go-now";
    private static final String URI_PROMOTIONS = "cine/v2/index/get-discovery-promotions";
    private static final String URI_THEATER_RATING = "cine/v2/index/set-movie-theater-rating";
    private static final String URI_MOVIE_THEATERS = "cine/v2/index/get-movie-theaters";
    private static final String URI_PERSON = "cine/v2/index/get-person";
    private static final String URI_NEWS_STORIES = "cine/v2/index/get-news-stories";
    private static final String URI_MOVIE_THEATER = "cine/v2/index/get-movie-theater";
    private static final String URI_UPDATE_NAMES = "mobile/user/update-names";
    private static final String URI_QUERY_CLIENT = "identity/v2/cineco/query-client";
    private static final String URI_FEEDBACK = "mobile/app/feedback";

    /**
     * Used by six methods (country, region and closest-theater lookups). The others pass literal
     * 60000 or 30000, and some set no timeout at all, so the value given by the factory's client
     * stays in effect.
     */
    public static final int DEFAULT_TIMEOUT = 10000;


    /**
     * Read on every request, both for the API base and for the headers added in enqueue.
     */
    final ApiConfig baseUrlProvider;
    /**
     * Passed to the factory for every new client and to getHeaders in enqueue.
     */
    final Context context;
    /**
     * Produces a new HttpClient per request; no client is reused across calls, so settings never
     * leak from one request to the next.
     */
    final ApiClientFactory requestFactory;

    /**
     * checkNotNull throws NullPointerException here, so a missing collaborator fails at
     * construction instead of on the first request.
     */
    public CinemaApiClient(@NonNull Context context, @NonNull ApiConfig baseUrlProvider, @NonNull ApiClientFactory requestFactory) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(baseUrlProvider);
        Preconditions.checkNotNull(requestFactory);

        this.context = context;
        this.baseUrlProvider = baseUrlProvider;
        this.requestFactory = requestFactory;
    }

    @Override
    public void getNearbyFiltered(double latitude, double longitude, String chainId, final ResponseHandler handler) {
        // The chain id is always present in the query; coordinates are appended only after the
        // check below.
        String url = baseUrlProvider.getApiUrl() + URI_MOVIE_THEATERS_CHAIN + "?movieTheaterChainId=" + chainId;

        // a zero coordinate means no location is known
        if (latitude != 0.0 && longitude != 0.0)
            url += "&latitude=" + String.valueOf(latitude) + "&longitude=" + String.valueOf(longitude);

        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);
        // Cache expiry and timeout must be set before enqueue, which itself adds only headers and
        // the callback.
        client.setCacheExpiry(600000);
        client.setTimeout(60000);
        enqueue(client, handler);
    }

    @Override
    public void getByKeyValue(String name, String chainId, ResponseHandler handler) {
        // cityId is always sent empty and name fills regionId; includeChains=1 asks for chain data
        // alongside the theaters. No cache expiry is set here, unlike setFlagByKey on the same
        // path.
        String url = baseUrlProvider.getApiUrl() + URI_MOVIE_THEATERS + "?movieTheaterChainId=" + chainId + "&cityId=" + "&regionId=" + name + "&includeChains=1";
        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);
        client.setTimeout(60000);
        enqueue(client, handler);
    }

    @Override
    public void setFlagWithOption(String id, boolean includeMovieTimes, boolean cache, ResponseHandler handler) {
        // Passes null as the chain, which setFlags turns into an empty movieTheaterChainId
        // parameter.
        setFlags(null, id, includeMovieTimes, cache, handler);
    }

    @Override
    public void setFlags(String chainId, String cityId, boolean includeMovieTimes, boolean cache, final ResponseHandler handler) {
        // The boolean becomes 1 or 0 in the query; for example, true gives includeMovieTimes=1.
        String inc = includeMovieTimes ? "1" : "0";
        // A null chain or city is sent as an empty value, so both keys are always present. For
        // example, setFlags(null, "7", false, true, h) yields
        // ?movieTheaterChainId=&cityId=7&includeMovieTimes=0 after the base and path.
        String url = baseUrlProvider.getApiUrl() + URI_BILLBOARD + "?movieTheaterChainId=" + (chainId == null ? "" : chainId) + "&cityId=" + (cityId == null ? "" : cityId) + "&includeMovieTimes=" + inc;

        // When cache is false, only _cache=false is added to the query; the client still receives
        // the 600000 expiry below.
        if (!cache)
            url += "&_cache=false";

        Logger2.debug("Billboard url: " + url);

        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);
        client.setCacheExpiry(600000);
        client.setTimeout(60000);
        enqueue(client, handler);
    }

    // the fourth flag is not used
    @Override
    public void setFlagsWithExtraOption(String chainId, String cityId, boolean includeMovieTimes, boolean ignored, boolean cache, ResponseHandler handler) {
        setFlags(chainId, cityId, includeMovieTimes, cache, handler);
    }

    @Override
    public void getInBounds(String id, String name, String date, Double personal, Double cleanliness, Double quality, Double facilities, ResponseHandler handler) {
        // Parameters are positional: id is the theater, name goes in userId and date in token. The
        // four Double scores are appended through string conversion, so 4.0 appears as
        // personal=4.0 and a null score as personal=null.
        String url = baseUrlProvider.getApiUrl() + URI_THEATER_RATING + "?movieTheaterId=" + id + "&userId=" + name + "&token=" + date + "&personal=" + personal + "&limpieza=" + cleanliness + "&calidad=" + quality + "&instalaciones=" + facilities;
        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);
        // The cache expiry here is 60000, against 600000 for the listing calls.
        client.setCacheExpiry(60000);
        client.setTimeout(60000);
        enqueue(client, handler);
    }

    @Override
    public void getByThreeKeys(String username, String name, String token, final ResponseHandler handler) {
        // page=1 and largePage=1 are fixed. Only name (cityId) and token (chain) are null-guarded;
        // username is sent as countryId as given.
        String url = baseUrlProvider.getApiUrl() + URI_COMING_SOON + "?countryId=" + username + "&cityId=" + (name == null ? "" : name) + "&page=1" + "&largePage=1" + "&movieTheaterChainId=" + (token == null ? "" : token);
        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);
        client.setTimeout(60000);
        enqueue(client, handler);
    }

    @Override
    public void getByQuery(String uri, ResponseHandler handler) {
        // The single argument becomes countryId; city and chain are sent empty.
        getByThreeKeys(uri, null, null, handler);
    }

    @Override
    public void getByKey(String id, String countryId, String cityId, String chainId, ResponseHandler handler) {
        // cityId and the chain are null-guarded, while id and countryId are appended as given. No
        // timeout is set here, so the client keeps whatever the factory gave it.
        String url = baseUrlProvider.getApiUrl() + URI_MOVIE + "?movieId=" + id + "&countryId=" + countryId + "&cityId=" + (cityId == null ? "" : cityId) + "&movieTheaterChainId=" + (chainId == null ? "" : chainId);
        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);
        client.setCacheExpiry(600000);
        enqueue(client, handler);
    }

    @Override
    public void deleteByKey(String id, ResponseHandler handler) {
        // Zero coordinates make getNearbyFiltered skip latitude and longitude, so this requests
        // only the theaters of chain id, with that method's cache and timeout settings.
        getNearbyFiltered(0.00, 0.00, id, handler);
    }

    @Override
    public void setFlag(String uri, boolean cache, ResponseHandler handler) {
        // Asks for chains and theaters only, filtered by city; a null city gives an empty cityId.
        String url = this.baseUrlProvider.getApiUrl() + URI_MOVIE_THEATERS + "?includeCountries=0&includeRegions=0&includeCities=0&includeChains=1&includeTheaters=1&cityId=" + (uri == null ? "" : uri);

        if (!cache)
            url += "&_cache=false";

        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);
        client.setCacheExpiry(600000);
        client.setTimeout(60000);
        enqueue(client, handler);
    }

    @Override
    public void setFlagByKey(String username, String name, boolean cache, ResponseHandler handler) {
        // username fills the chain and name the city; regionId is always sent empty.
        String url = baseUrlProvider.getApiUrl() + URI_MOVIE_THEATERS + "?movieTheaterChainId=" + username + "&cityId=" + name + "&regionId=";

        if (!cache)
            url += "&_cache=false";

        HttpClient client = this.requestFactory.createClient(context);
        client.setUrl(url);
        client.setCacheExpiry(600000);
        client.setTimeout(60000);
        this.enqueue(client, handler);
    }

    @Override
    public void getWithFilter(String name, String country, String city, boolean cache, ResponseHandler handler) {
        // Positional mapping: name goes to regionId, country to cityId and city to
        // movieTheaterChainId. Each null becomes an empty value.
        String url = baseUrlProvider.getApiUrl() + URI_MOVIE_THEATERS + "?includeCountries=0&includeRegions=0&includeCities=0&includeChains=1&includeTheaters=1&regionId=" + (name == null ? "" : name) + "&cityId=" + (country == null ? "" : country) + "&movieTheaterChainId=" + (city == null ? "" : city);
        if (!cache)
            url += "&_cache=false";

        HttpClient client = requestFactory.createClient(context);
        client.setUrl(url);
        client.setCacheExpiry(600000);
        client.setTimeout(60000);
        this.enqueue(client, handler);
    }

    @Override
    public void getDetail(String name, ResponseHandler handler) {
        // name is sent as countryId with largePage=1. No cache expiry is set, only the timeout.
        String url = baseUrlProvider.getApiUrl() + URI_NEWS_STORIES + "?countryId=" + name + "&largePage=1";
        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);
        client.setTimeout(60000);
        enqueue(client, handler);
    }

    @Override
    public void getDetailByKey(String username, String name, ResponseHandler handler) {
        // username becomes personId and name becomes countryId; the response is cached with expiry
        // 600000.
        String url = baseUrlProvider.getApiUrl() + URI_PERSON + "?personId=" + username + "&countryId=" + name;
        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);
        client.setTimeout(60000);
        client.setCacheExpiry(600000);
        enqueue(client, handler);
    }

    @Override
    public void getWithFilters(String id, String name, String date, String usr, String phone, ResponseHandler handler) {
        // id, name, date and usr are null-guarded into movieTheaterId, movieId, cityId and date
        // respectively. phone goes into movieTheaterChainId without a guard, so a null there is
        // sent as the text null. The four include flags are fixed at 1.
        String url = this.baseUrlProvider.getApiUrl() + URI_MOVIE_TIMES + "?movieTheaterId=" + (id == null ? "" : id) + "&movieId=" + (name == null ? "" : name) + "&cityId=" + (date == null ? "" : date) + "&date=" + (usr == null ? "" : usr) + "&movieTheaterChainId=" + phone + "&includeChains=1" + "&includeTheaters=1" + "&includeMovies=1" + "&includeLateTimes=1";

        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);
        // 300000 is half the 600000 expiry used by most listing calls.
        client.setCacheExpiry(300000);
        client.setTimeout(60000);
        this.enqueue(client, handler);
    }

    @Override
    public void patchWithFilter(String username, String name, String date, String usr, ResponseHandler handler) {
        // All four values are null-guarded: username goes to countryId, name to regionId, date to
        // cityId and usr to movieTheaterChainId.
        String url = baseUrlProvider.getApiUrl() + URI_PROMOTIONS + "?countryId=" + (username == null ? "" : username) + "&regionId=" + (name == null ? "" : name) + "&cityId=" + (date == null ? "" : date) + "&movieTheaterChainId=" + (usr == null ? "" : usr);

        HttpClient client = requestFactory.createClient(context);
        client.setUrl(url);
        client.setCacheExpiry(600000);
        client.setTimeout(60000);

        enqueue(client, handler);
    }

    @Override
    public void postBody(JSONObject json, ResponseHandler handler) {
        // The caller's JSON is set as the body with a form-encoded content type; how the
        // JSONObject is serialised is decided by HttpClient.
        String url = baseUrlProvider.getApiUrl() + URI_TICKETS;
        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);
        client.setTimeout(60000);
        client.setBody(json);
        client.setContentType("application/x-www-form-urlencoded");
        this.enqueue(client, handler);
    }

    @Override
    public void postAccount(JSONObject json, ResponseHandler handler) {
        // The timeout here is 30000, against 60000 for the account creation in getWithAllFields.
        String url = baseUrlProvider.getApiUrl() + URI_ACCOUNT_CREATE;
        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);
        client.setTimeout(30000);
        client.setBody(json);
        client.setContentType("application/x-www-form-urlencoded");
        this.enqueue(client, handler);
    }

    @Override
    public void getTagByThreeKeys(String id, String name, String description, ResponseHandler handler) {
        // Each null argument becomes an empty parameter: id goes to countryId, name to cityId and
        // description to movieTheaterChainId. The expiry is 300000.
        String url = baseUrlProvider.getApiUrl() + URI_GO_NOW + "?countryId=" + (id == null ? "" : id) + "&cityId=" + (name == null ? "" : name) + "&movieTheaterChainId=" + (description == null ? "" : description);

        HttpClient client = requestFactory.createClient(context);
        client.setUrl(url);
        client.setCacheExpiry(300000);
        client.setTimeout(60000);
        enqueue(client, handler);
    }

    @Override
    public void getCategoryByThreeKeys(String id, String name, String description, ResponseHandler handler) {
        // id (movieId) is appended unguarded, while user and token are null-guarded, so a call
        // without a user sends userId=&token=.
        String url = baseUrlProvider.getApiUrl() + URI_GET_MOVIE_RATING + "?movieId=" + id + "&userId=" + (name == null ? "" : name) + "&token=" + (description == null ? "" : description);
        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);
        client.setTimeout(60000);
        this.enqueue(client, handler);
    }

    @Override
    public void getSummary(ResponseHandler handler) {
        // There are no query parameters; the path alone selects the list, which is cached with
        // expiry 600000.
        String url = baseUrlProvider.getApiUrl() + URI_GET_CITIES;

        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);
        client.setCacheExpiry(600000);
        client.setTimeout(60000);
        this.enqueue(client, handler);
    }

    @Override
    public void getSummaryByKey(String id, ResponseHandler handler) {
        // Countries, regions and cities are switched on and chains and theaters off, for one
        // country. Uses DEFAULT_TIMEOUT and sets no cache expiry.
        String url = baseUrlProvider.getApiUrl() + URI_MOVIE_THEATERS + "?includeCountries=1" + "&includeRegions=1" + "&includeCities=1" + "&includeChains=0" + "&includeTheaters=0" + "&countryId=" + id;
        HttpClient client = requestFactory.createClient(context);
        client.setUrl(url);
        client.setTimeout(DEFAULT_TIMEOUT);
        enqueue(client, handler);
    }

    @Override
    public void postSummary(JSONObject json, ResponseHandler handler) {
        // The URL carries no parameters; the caller's JSON travels as a form body.
        String url = baseUrlProvider.getApiUrl() + URI_ACCOUNT_PASSWORD;
        HttpClient client = requestFactory.createClient(context);
        client.setUrl(url);
        client.setBody(json);
        client.setTimeout(30000);
        client.setContentType("application/x-www-form-urlencoded");
        enqueue(client, handler);
    }

    @Override
    public void getTag(String name, ResponseHandler handler) {
        // The id is appended as given; for example, name "123" gives get-movie-time?id=123.
        String uri = baseUrlProvider.getApiUrl() + URI_INFO_MOVIETIME + "?id=" + name;

        HttpClient client = this.requestFactory.createClient(this.context);
        client.setUrl(uri);
        client.setTimeout(60000);
        this.enqueue(client, handler);
    }

    @Override
    public void getImageByThreeKeys(String imageName, String id, String name, ResponseHandler handler) {
        // Uses the absolute host instead of the configured base. access_token is id and name
        // joined by %7C, the percent-encoded vertical bar, so id A and name B give
        // access_token=A%7CB. No timeout or cache expiry is set.
        String url = URI_FB + imageName + "?fields=cover&access_token=" + id + "%7C" + name;
        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);

        enqueue(client, handler);
    }

    @Override
    public void postReview(JSONObject json, ResponseHandler handler) {
        // Posted as a form body with no timeout or cache settings of its own.
        String uri = this.baseUrlProvider.getApiUrl() + URI_FEEDBACK;
        HttpClient client = this.requestFactory.createClient(this.context);
        client.setUrl(uri);
        client.setContentType("application/x-www-form-urlencoded");
        client.setBody(json);
        this.enqueue(client, handler);
    }

    @Override
    public void getWithAllFields(String firstName, String id, String email, String password, String date, String phone, String file, String item, ResponseHandler handler) {
        // Parameters are positional: id is sent as lastName, date as cityId, phone as idType, file
        // as idValue and item as gender. Only firstName, id, email and file pass through the
        // single-argument URLEncoder.encode, which uses the platform default charset and turns a
        // space into +.
        String url = this.baseUrlProvider.getApiUrl() + URI_ACCOUNT_CREATE_CINECO + "?" +
                "firstName=" + URLEncoder.encode(firstName) +
                "&lastName=" + URLEncoder.encode(id) +
                "&email=" + URLEncoder.encode(email) +
                "&cityId=" + date +
                "&idType=" + phone +
                "&idValue=" + URLEncoder.encode(file) +
                "&gender=" + item;
        HttpClient payload = this.requestFactory.createClient(this.context);
        payload.setUrl(url);
        // The password goes in the form body, not the URL.
        payload.setBody(new JSONObject(Collections.singletonMap("password", password)));
        payload.setContentType("application/x-www-form-urlencoded");
        payload.setTimeout(60000);
        this.enqueue(payload, handler);
    }

    @Override
    public void getTagByKey(String id, String name, ResponseHandler handler) {
        // Both values go into the query string; no body is set.
        String url = this.baseUrlProvider.getApiUrl() + URI_CINECO_CARDS + "?userId=" + id + "&accessToken=" + name;

        HttpClient client = this.requestFactory.createClient(this.context);
        client.setUrl(url);
        client.setTimeout(60000);
        this.enqueue(client, handler);
    }

    @Override
    public void getCategory(String uri, ResponseHandler handler) {
        // uri must already be a full URL, since nothing is prefixed. deleteByKeyValue and
        // getCategoryByKey route through here, so they share expiry 600000 and timeout 60000.
        HttpClient client = this.requestFactory.createClient(context);
        client.setUrl(uri);
        client.setCacheExpiry(600000);
        client.setTimeout(60000);
        this.enqueue(client, handler);
    }

    @Override
    public void getSummaryByThreeKeys(String uri, String phone, String password, ResponseHandler handler) {
        // uri becomes userId, phone becomes accessToken and password becomes cinecoCardId. The
        // timeout is 30000.
        String url = this.baseUrlProvider.getApiUrl() + URI_CINECO_CARD_DETAIL + "?userId=" + uri + "&accessToken=" + phone + "&cinecoCardId=" + password;
        HttpClient client = this.requestFactory.createClient(this.context);
        client.setUrl(url);
        client.setTimeout(30000);
        this.enqueue(client, handler);
    }

    @Override
    public void getReview(String id, ResponseHandler handler) {
        // Delegates to the price request with a null body; postByName then skips setBody but still
        // sets the form content type.
        postByName(id, (JSONObject) null, handler);
    }

    @Override
    public void postItem(JSONObject json, ResponseHandler handler) {
        // The startup payload is sent as a form body with timeout 30000.
        String uri = this.baseUrlProvider.getApiUrl() + URI_APP_INIT;
        HttpClient client = this.requestFactory.createClient(context);
        client.setUrl(uri);
        client.setTimeout(30000);
        client.setContentType("application/x-www-form-urlencoded");
        client.setBody(json);

        this.enqueue(client, handler);
    }

    @Override
    public void getDetailByThreeKeys(String id, String name, String date, ResponseHandler handler) {
        // id is the email and is encoded; date goes as cityId unencoded. name does not appear in
        // the URL.
        String url = this.baseUrlProvider.getApiUrl() + URI_LOGIN_CINECO + "?email=" + URLEncoder.encode(id) +
                "&cityId=" + date;
        HttpClient client = this.requestFactory.createClient(context);
        client.setUrl(url);
        // The password goes in the form body, not the URL.
        client.setBody(new JSONObject(Collections.singletonMap("password", name)));
        client.setContentType("application/x-www-form-urlencoded");
        client.setTimeout(60000);
        this.enqueue(client, handler);
    }

    @Override
    public void postWithBody(String id, String name, String description, JSONObject json, ResponseHandler handler) {
        // Ticket id, token and reason are appended unencoded, so a reason containing spaces or &
        // must be encoded by the caller. No content type or timeout is set, and json becomes the
        // body.
        String uri = this.baseUrlProvider.getApiUrl() + URI_CANCEL + "?id=" + id + "&secretToken=" + name + "&reason=" + description;

        HttpClient client = this.requestFactory.createClient(context);
        client.setUrl(uri);
        client.setBody(json);

        this.enqueue(client, handler);
    }

    @Override
    public void deleteByKeyValue(String uri, String name, ResponseHandler handler) {
        // The URL is built here, then fetched through getCategory to get its cache and timeout.
        String url = this.baseUrlProvider.getApiUrl() + URI_MOVIE_THEATERS_USER + "?movieTheaterId=" + uri + "&userId=" + name;
        this.getCategory(url, handler);
    }

    @Override
    public void listAll(ResponseHandler handler) {
        // Requests the timestamp with no body, using content type application/json, while the
        // calls that carry a body here use form encoding.
        String uri = this.baseUrlProvider.getApiUrl() + URI_TIMESTAMP;

        HttpClient client = this.requestFactory.createClient(this.context);
        client.setUrl(uri);
        client.setTimeout(30000);
        client.setContentType("application/json");
        this.enqueue(client, handler);
    }

    @Override
    public void postDetailBody(JSONObject json, ResponseHandler handler) {
        // The login body is sent form-encoded with timeout 30000.
        String url = this.baseUrlProvider.getApiUrl() + URI_ACCOUNT_LOGIN;
        HttpClient client = this.requestFactory.createClient(context);
        client.setUrl(url);
        client.setTimeout(30000);
        client.setBody(json);
        client.setContentType("application/x-www-form-urlencoded");
        this.enqueue(client, handler);
    }

    @Override
    public void getAll(ResponseHandler handler) {
        // No parameters; timeout 60000.
        String uri = this.baseUrlProvider.getApiUrl() + URI_ACCOUNT_TYPES;
        HttpClient payload = this.requestFactory.createClient(this.context);

        payload.setUrl(uri);
        payload.setTimeout(60000);
        this.enqueue(payload, handler);
    }

    @Override
    public void putByKey(String id, JSONObject description, ResponseHandler handlr) {
        // The id goes in the query and the caller's JSON in a form-encoded body.
        String uri = this.baseUrlProvider.getApiUrl() + URI_RESERVE + "?id=" + id;

        HttpClient payload = this.requestFactory.createClient(this.context);
        payload.setUrl(uri);
        payload.setTimeout(60000);

        payload.setContentType("application/x-www-form-urlencoded");
        payload.setBody(description);

        this.enqueue(payload, handlr);
    }

    @Override
    public void postByName(String id, JSONObject description, ResponseHandler handlr) {
        // Overload with a JSON body, separate from the four-argument postByName that posts to the
        // update-names path.
        String uri = this.baseUrlProvider.getApiUrl() + URI_PRICES_MOVIETIME + "?id=" + id;

        HttpClient client = this.requestFactory.createClient(this.context);
        client.setUrl(uri);

        // A null description leaves the body unset, which getReview relies on.
        if (description != null)
            client.setBody(description);

        client.setTimeout(60000);
        client.setContentType("application/x-www-form-urlencoded");
        this.enqueue(client, handlr);
    }

    @Override
    public void getReviewByThreeKeys(String id, String name, String date, ResponseHandler handler) {
        // Uses the same three query keys as getSummaryByThreeKeys but on the recharge-info path.
        String url = this.baseUrlProvider.getApiUrl() + URI_CINECO_RECHARGE_INFO + "?userId=" + id + "&accessToken=" + name + "&cinecoCardId=" + date;
        HttpClient payload = this.requestFactory.createClient(this.context);

        payload.setUrl(url);
        payload.setTimeout(30000);
        this.enqueue(payload, handler);
    }

    @Override
    public void getReviewByKey(String username, String id, ResponseHandler handler) {

        // Requests regions and cities for one country and chain; username is sent as countryId and
        // id as the chain.
        String url = baseUrlProvider.getApiUrl() + URI_MOVIE_THEATERS + "?includeCountries=0&includeRegions=1&includeCities=1&includeChains=0&includeTheaters=0&countryId=" + username + "&movieTheaterChainId=" + id;
        HttpClient client = requestFactory.createClient(context);
        client.setUrl(url);
        client.setTimeout(DEFAULT_TIMEOUT);
        enqueue(client, handler);
    }

    @Override
    public void getNearby(double latitude, double longitude, ResponseHandler callback) {
        // A null chain becomes an empty movieTheaterChainId in getNearbyByType.
        getNearbyByType(latitude, longitude, null, callback);
    }

    @Override
    public void putByName(String id, JSONObject description, ResponseHandler handlr) {
        // The id goes in the query and the caller's JSON as a form body.
        String uri = this.baseUrlProvider.getApiUrl() + URI_MAP_MOVIETIME + "?id=" + id;
        HttpClient client = this.requestFactory.createClient(this.context);
        client.setUrl(uri);

        client.setTimeout(60000);
        client.setContentType("application/x-www-form-urlencoded");
        client.setBody(description);

        this.enqueue(client, handlr);
    }

    @Override
    public void patchBody(JSONObject json, ResponseHandler handler) {
        // Cache expiry is set to 0 for this call, and no timeout is set.
        String uri = this.baseUrlProvider.getApiUrl() + URI_ACCOUNT_SOCIAL;
        HttpClient client = this.requestFactory.createClient(this.context);
        client.setUrl(uri);
        client.setContentType("application/x-www-form-urlencoded");
        client.setBody(json);
        client.setCacheExpiry(0);
        this.enqueue(client, handler);
    }

    @Override
    public void postImage(JSONObject json, ResponseHandler handler) {
        // The URL is logged at verbose level before the client is created.
        String url = this.baseUrlProvider.getApiUrl() + URI_NONCE;
        Logger2.verbose(url);
        HttpClient payload = this.requestFactory.createClient(this.context);
        payload.setUrl(url);
        payload.setTimeout(30000);

        payload.setBody(json);
        payload.setContentType("application/x-www-form-urlencoded");

        this.enqueue(payload, handler);
    }

    @Override
    public void patchWithFilter(String id, String name, JSONObject json, ResponseHandler handler) {
        // No timeout or content type is set here, unlike postByKey and putByKey on the other pay
        // paths.
        String uri = this.baseUrlProvider.getApiUrl() + URI_FETCH + "?id=" + id + "&secretToken=" + name;
        HttpClient client = this.requestFactory.createClient(this.context);
        client.setUrl(uri);
        client.setBody(json);
        this.enqueue(client, handler);
    }

    @Override
    public void postTag(JSONObject json, ResponseHandler handler) {
        // Posts the JSON body to the user-love path with no content type or timeout.
        String uri = this.baseUrlProvider.getApiUrl() + URI_MOVIE_FAV;
        HttpClient client = this.requestFactory.createClient(this.context);
        client.setUrl(uri);
        client.setBody(json);
        this.enqueue(client, handler);
    }

    @Override
    public void postBodyWithKey(JSONObject json, String name, ResponseHandler handler) {
        // name is a path relative to the API base and may include its own query; the public push
        // paths above have this form.
        String uri = baseUrlProvider.getApiUrl() + name;
        HttpClient client = requestFactory.createClient(context);
        client.setUrl(uri);
        client.setBody(json);
        enqueue(client, handler);
    }

    @Override
    public void postDetail(String id, JSONObject json, ResponseHandler callback) {
        // the base address is passed in instead of the configured one
        String url = id + URI_GIFT_CARD_DETAIL;
        // Both the URL and the JSON body are written to the verbose log.
        Logger2.verbose(url);
        Logger2.verbose("JSON: " + json);

        HttpClient client = this.requestFactory.createClient(this.context);

        client.setUrl(url);
        client.setTimeout(30000);

        client.setBody(json);
        client.setContentType("application/x-www-form-urlencoded");

        this.enqueue(client, callback);
    }


    @Override
    public void getNearbyByType(double latitude, double longitude, String chain, final ResponseHandler handler) {
        // The coordinates are doubles, so 4.6 prints as 4.6 and 0.0 is sent as is; there is no
        // zero check here as there is in getNearbyFiltered.
        String url = baseUrlProvider.getApiUrl() + URI_LOCATION + "?latitude=" + latitude + "&longitude=" + longitude + "&movieTheaterChainId=" + (chain == null ? "" : chain);
        HttpClient client = requestFactory.createClient(context);
        client.setUrl(url);
        client.setTimeout(DEFAULT_TIMEOUT);
        enqueue(client, handler);
    }

    @Override
    public void getNearbyByCategory(double latitude, double longitude, String chain, ResponseHandler handler) {
        // Builds the same URL as getNearbyByType except that chain is not null-guarded, so a null
        // chain gives movieTheaterChainId=null.
        String url = baseUrlProvider.getApiUrl() + URI_LOCATION + "?latitude=" + latitude + "&longitude=" + longitude + "&movieTheaterChainId=" + chain;
        HttpClient client = requestFactory.createClient(context);
        client.setUrl(url);
        client.setTimeout(DEFAULT_TIMEOUT);
        enqueue(client, handler);
    }

    @Override
    public void listCategories(ResponseHandler callback) {
        // Requests countries only; getRoot builds the identical URL with the same timeout.
        String url = baseUrlProvider.getApiUrl() + URI_MOVIE_THEATERS + "?includeCountries=1&includeRegions=0&includeCities=0&includeChains=0&includeTheaters=0";
        HttpClient client = requestFactory.createClient(context);
        client.setUrl(url);
        client.setTimeout(DEFAULT_TIMEOUT);
        enqueue(client, callback);
    }

    @Override
    public void getRoot(ResponseHandler callback) {
        String url = baseUrlProvider.getApiUrl() + URI_MOVIE_THEATERS + "?includeCountries=1&includeRegions=0&includeCities=0&includeChains=0&includeTheaters=0";
        HttpClient client = requestFactory.createClient(context);
        client.setUrl(url);
        client.setTimeout(DEFAULT_TIMEOUT);
        enqueue(client, callback);
    }

    /**
     * Runs last for every request. It sets the headers from ApiConfig for this context, then
     * registers a callback that forwards onSuccess and onError unchanged to the caller's handler.
     * It sets no URL or body, so callers must configure those first. The handler must be non-null,
     * or the callback throws NullPointerException when invoked.
     */
    void enqueue(HttpClient client, final ResponseHandler callback) {
        client.setHeaders(baseUrlProvider.getHeaders(context));
        client.setCallback(new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public void postByKey(String name, String description, JSONObject json, ResponseHandler handler) {
        // Ticket id and token go in the query, and the caller's JSON is sent as a form body with
        // timeout 60000.
        String uri = this.baseUrlProvider.getApiUrl() + URI_PURCHASE + "?id=" + name + "&secretToken=" + description;
        HttpClient client = this.requestFactory.createClient(context);
        client.setUrl(uri);
        client.setTimeout(60000);

        client.setContentType("application/x-www-form-urlencoded");
        client.setBody(json);

        this.enqueue(client, handler);
    }

    @Override
    public void postByName(String baseUrl, String date, JSONObject json, ResponseHandler handler) {
        // The parameter named baseUrl is sent as userId, not used as a base, and date is sent as
        // token; the API base still comes from ApiConfig.
        String uri = this.baseUrlProvider.getApiUrl() + URI_UPDATE_NAMES + "?userId=" + baseUrl + "&token=" + date;
        HttpClient client = this.requestFactory.createClient(this.context);
        client.setUrl(uri);
        client.setBody(json);
        client.setContentType("application/x-www-form-urlencoded");
        this.enqueue(client, handler);
    }

    @Override
    public void postWithFilterBody(String id, String name, String date, String item, JSONObject json, ResponseHandler handler) {
        // Sends four query keys, the last of which, amountId, is taken from item; the body is the
        // caller's JSON.
        String uri = this.baseUrlProvider.getApiUrl() + URI_RECHARGE_CINECO_CARD + "?userId=" + id + "&accessToken=" + name + "&cinecoCardId=" + date + "&amountId=" + item;
        HttpClient client = this.requestFactory.createClient(context);
        client.setUrl(uri);

        client.setContentType("application/x-www-form-urlencoded");
        client.setTimeout(60000);
        client.setBody(json);


        this.enqueue(client, handler);
    }

    @Override
    public void getImage(String id, String name, ResponseHandler handler) {
        // nextInt(89999) yields 0 to 89998, so adding 10000 gives a five-digit number from 10000
        // to 99998, which varies the URL on each call.
        int random = new Random().nextInt(89999) + 10000;
        String uri = this.baseUrlProvider.getApiUrl() + URI_DELETE_CLIENTCC + "?randomNumber=" + Integer.toString(random) + "&token=" + id + "&ccId=" + name;

        HttpClient client = this.requestFactory.createClient(context);
        client.setUrl(uri);
        // An empty JSON object is set as the body; no content type or timeout is set.
        client.setBody(new JSONObject());

        this.enqueue(client, handler);
    }

    @Override
    public void getItem(String name, ResponseHandler handler) {
        int random = new Random().nextInt(89999) + 10000;//a number from 10000 to 99998
        // Uses the same random scheme as getImage, with only the token added beside it.
        String uri = this.baseUrlProvider.getApiUrl() + URI_GET_CLIENTCC + "?randomNumber=" + Integer.toString(random) + "&token=" + name;
        HttpClient client = this.requestFactory.createClient(context);
        client.setUrl(uri);
        client.setBody(new JSONObject());
        this.enqueue(client, handler);
    }

    @Override
    public void setFlagByName(String skuNo, boolean cache, ResponseHandler handler) {
        // skuNo is sent as countryId. When cache is false, _cache=false is added, and expiry
        // 600000 is set either way.
        String url = this.baseUrlProvider.getApiUrl() + URI_GIFT_CARDS + "?countryId=" + skuNo;

        if (!cache)
            url += "&_cache=false";

        HttpClient client = requestFactory.createClient(this.context);
        client.setUrl(url);
        client.setCacheExpiry(600000);
        client.setTimeout(60000);
        this.enqueue(client, handler);
    }

    @Override
    public void getItemByKey(String username, String name, ResponseHandler handler) {
        // User id and access token are sent as query keys; no body is set.
        String url = baseUrlProvider.getApiUrl() + URI_QUERY_CLIENT + "?userId=" + username + "&accessToken=" + name;

        HttpClient client = this.requestFactory.createClient(this.context);
        client.setUrl(url);
        client.setTimeout(60000);
        this.enqueue(client, handler);
    }

    @Override
    public void getItemByThreeKeys(String latitude, String longitude, String chainId, final ResponseHandler handler) {
        // The string coordinates are appended verbatim, so "4.65" stays "4.65". Unlike
        // getNearbyByType, this call sets cache expiry 600000 and timeout 60000.
        String url = baseUrlProvider.getApiUrl() + URI_LOCATION + "?latitude=" + latitude + "&longitude=" + longitude + "&movieTheaterChainId=" + (chainId == null ? "" : chainId);
        HttpClient client = requestFactory.createClient(context);
        client.setUrl(url);
        client.setCacheExpiry(600000);
        client.setTimeout(60000);
        enqueue(client, handler);
    }

    @Override
    public void getCategoryByKey(String id, String name, ResponseHandler handler) {
        // Theater and chain ids are appended, then the URL is fetched through getCategory for its
        // cache and timeout.
        String url = baseUrlProvider.getApiUrl() + URI_MOVIE_THEATER + "?movieTheaterId=" + id + "&movieTheaterChainId=" + name;
        getCategory(url, handler);
    }

    @Override
    public void deleteByThreeKeys(String

                                          id, String date, String usr, ResponseHandler handler) {
        // Sends the same coming-soon request as getByThreeKeys: id is countryId, date is cityId
        // and usr is the chain.
        getByThreeKeys(id, date, usr, handler);
    }

    @Override
    public void deleteWithFilter(String id, String name, String date, String usr, ResponseHandler handler) {
        // The rating comes from usr, and all four values are appended without null guards.
        String uri = baseUrlProvider.getApiUrl() + URI_SET_MOVIE_RATING + "?movieId=" + id + "&userId=" + name + "&token=" + date + "&rating=" + usr;
        HttpClient client = requestFactory.createClient(context);
        client.setUrl(uri);
        client.setTimeout(60000);
        enqueue(client, handler);

    }

    @Override
    public void deleteByThreeKeys(String key, String accessToken, ResponseHandler handler) {
        // Three-argument overload on the user-status path: key is sent as userId and accessToken
        // as given.
        final String url = baseUrlProvider.getApiUrl() + URI_USER_STATUS + "?userId=" + key + "&accessToken=" + accessToken;

        HttpClient payload = this.requestFactory.createClient(context);
        payload.setUrl(url);
        payload.setTimeout(60000);
        this.enqueue(payload, handler);

    }
}
