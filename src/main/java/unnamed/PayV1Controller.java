/*
 * Sends the cinema pay calls: showtime info, prices, seat map, reservation, purchase, ticket fetch
 * and cancellation. The endpoint methods build a URL with ids as query parameters and, for POST
 * calls, a JSON body. Each body is wrapped in a JsonObjectRequest whose overrides return the
 * caller's headers, form-encode the body where getBody is overridden, and save session data from
 * response headers. Before a request is queued, signRequest sets a date and host on the shared
 * headers object and adds an Authorization value computed over the URL, method, headers and body
 * bytes. Seat map, reserve and purchase go through the lazily built pay queue; the other calls get
 * a queue from RequestQueueFactory.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import lat.fandango.framework.app.common.data.service.volley.signApi.SignatureVersion4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds, signs and sends the cinema pay endpoints through Volley. Each method calls its
 * callback's start method before building the request. The outcome arrives later through its
 * error method or onSuccess on Volley's delivery.
 */
public class PayV1Controller {

    /**
     * Paths appended to the fixed base URL by the endpoint methods, which then add the id and
     * other values as query parameters.
     */
    private final static String URI_MAP_MOVIETIME = "pay/v1/cine/get-map";
    private final static String URI_RESERVE= "pay/v1/cine/reserve";
    private final static String URI_PURCHASE = "pay/v1/cine/purchase";
    private final static String URI_FETCH = "pay/v1/cine/get-ticket";
    private final static String URI_CANCEL = "pay/v1/cine/cancel-ticket";
    private final static String URI_RECHARGE_CINECO_CARD = "identity/v2/partner/recharge-partner-card";
    private final static String URI_CINECO_RECHARGE_INFO = "identity/v2/partner/get-partner-card-recharge-info";
    private final static String URI_INFO_MOVIETIME = "pay/v1/cine/get-movie-time";
    private  final static String URI_PRICES_MOVIETIME = "pay/v1/cine/get-prices";


    /**
     * Holder for getInstance; getPayQueue also goes through getInstance to reach getHurlStack, so
     * building the pay queue creates this instance too.
     */
    private static PayV1Controller payV1Controller;

    /**
     * Built once by getPayQueue and kept for the life of the process; seat map, reserve and
     * purchase requests share it, while the other endpoints use RequestQueueFactory.
     */
    private static RequestQueue payQueue;

    /**
     * Lazy singleton. Apart from the shared pay queue, the class holds no other state, so every caller shares the same behaviour.
     */
    public static PayV1Controller getInstance() {
        if (payV1Controller == null) {
            payV1Controller = new PayV1Controller();
        }
        return payV1Controller;
    }

    /**
     * Loads one showtime. With a null body JsonObjectRequest picks GET, which matches the method
     * passed to signRequest, and the response is parsed into a Showtime3.
     */
    public void fetchMovieTime(final Context context, final RequestHeaders requestHeaders, String movietTimeId, final MovieTimeCallback callback) throws JSONException {
        callback.onMovieTimeLoading();
        // The id is appended as given, not URL-encoded, so it must already be valid in a query
        // string.
        String url = "https://rest.ticketing.example/".concat(URI_INFO_MOVIETIME)
                .concat("?id=").concat(movietTimeId);

        RequestQueue queue = RequestQueueFactory.getRequestQueue(context);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
               handleResponse(response);
            }

            public void handleResponse(JSONObject response){
                Showtime3 movieTimeInfo = new Showtime3();
                try {
                    movieTimeInfo.parseJson(response);
                    callback.onSuccess(movieTimeInfo);
                }catch (JSONException e){
                    // Parse failures become a locally built ApiError with a fixed user-facing
                    // title and message, not a Volley error.
                    ApiError error = new ApiError();
                    error.setTitle("Error");
                    error.setMessage("Ha ocurrido un error al interpretar la data recibida, por favor inténtalo nuevamente o más tarde.");
                    callback.onMovieTimeError(error);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, connection failures and HTTP error statuses from Volley arrive here,
                // wrapped as ApiError.
                callback.onMovieTimeError(new ApiError(error));
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Read when Volley asks for headers, which is after signRequest has put date, host
                // and Authorization on this same object; buildHeaders is called once for the log
                // and again for the map that is sent.
                if (requestHeaders != null){
                    AppUtils.logMap(requestHeaders.buildHeaders());
                    return requestHeaders.buildHeaders();
                }
                return super.getHeaders();
            }

            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's network thread before delivery; session headers are saved
                // before the body is parsed, so they are kept even if parsing fails later.
                if(response.headers == null)
                    return super.parseNetworkResponse(response);
                Papaya.getInstance().saveSessionFromHeaders(context,response.headers);
                return super.parseNetworkResponse(response);
            }
        };
        // 60000 ms timeout with zero retries, so the request is tried exactly once and the backoff
        // multiplier has no effect.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Signing must come before add: once queued, Volley may call getHeaders at any time and
        // needs Authorization already set. For this GET the body passed in is null.
        signRequest(context,url, "GET", requestHeaders, jsonRequest.getBody());
        queue.add(jsonRequest);

    }

    /**
     * Delegates with no extra key, so the body stays empty.
     */
    public void fetchPrices(final Context context, final RequestHeaders requestHeaders, String id, final PricesCallback callback) throws JSONException{
        fetchPricesFiltered(context,requestHeaders,id,null,null,callback);
    }

    /**
     * POST to the prices path; extraParamKey and extraParamValue go into the body only when both
     * are non-null.
     */
    public void fetchPricesFiltered(final Context context, final RequestHeaders requestHeaders, String id, String extraParamKey, JSONArray extraParamValue,final PricesCallback callback) throws JSONException {
        callback.onPricesLoading();
        String url = "https://rest.ticketing.example/".concat(URI_PRICES_MOVIETIME)
                .concat("?id=").concat(id);

        final JSONObject body = new JSONObject();

        if(extraParamKey!=null && extraParamValue!=null){
            body.put(extraParamKey,extraParamValue);
        }

        // Set before signRequest so the content type is already on the headers object when the
        // signer reads it.
        if(requestHeaders!=null)
        requestHeaders.setContentType("application/x-www-form-urlencoded");

        RequestQueue queue = RequestQueueFactory.getRequestQueue(context);
        // A non-null body, even an empty one, makes JsonObjectRequest use POST.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response){
                MovieTimeInfo pricesResponse = new MovieTimeInfo();
                try {
                    pricesResponse.fromJson(response);
                    callback.onSuccess(pricesResponse);
                } catch (JSONException e) {
                    ApiError error = new ApiError();
                    error.setTitle("Error");
                    error.setMessage("Ha ocurrido un error al interpretar la data recibida, por favor inténtalo nuevamente o más tarde.");
                    callback.onPricesError(error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    callback.onPricesError(new ApiError(error));
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if(requestHeaders!=null){
                    AppUtils.logMap(requestHeaders.buildHeaders());
                    return requestHeaders.buildHeaders();
                }
                return super.getHeaders();
            }

            // Replaces the JSON bytes with a form encoding of body flattened to a string map. Both
            // signRequest and Volley call this, and body is not changed between those calls, so
            // the signed bytes and the sent bytes are the same.
            public byte[] getBody() {
                try {
                    Map<String,String> params = AppUtils.flattenJson(body,null);
                    // Example: fetchPrices passes no extra param, so body is {} and the flattened
                    // map is empty. getBody then returns null, and the POST is signed and sent
                    // with no body.
                    if(params!=null && params.size()>0){
                        return AppUtils.encodeFormBody(params, getParamsEncoding());
                    }
                }catch (JSONException e){
                    Logger2.e("APP "+e.getMessage());
                }
                return null;
            }

            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                if(response.headers == null)
                    return super.parseNetworkResponse(response);
                Papaya.getInstance().saveSessionFromHeaders(context,response.headers);
                return super.parseNetworkResponse(response);
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        signRequest(context,url, "POST", requestHeaders, jsonRequest.getBody());
        queue.add(jsonRequest);
    }

    /**
     * Loads the seat map for a showtime id, sending the chosen ticket types, combos, souvenirs and
     * extra fields. It also reports ticket and combo counts to analytics before the request is
     * built.
     */
    public void fetchSeatMap(final Context context, final RequestHeaders requestHeaders, String id, String extraParamKey,JSONArray extraParamValue, final boolean isMobile, final JSONObject tickets, final JSONObject combos, final JSONObject souvenirs, final JSONObject extraFields, final SeatMapCallback callback) throws JSONException {
        callback.onSeatMapStart();

        // Only null and a single space are rejected; an empty id passes. On this path the callback
        // gets onSeatMapStart and nothing after it.
        if (id == null || id.equals(" ")) {
            return;
        }

        String url = "https://rest.ticketing.example/".concat(URI_MAP_MOVIETIME)
                .concat("?id=").concat(id);

        final JSONObject body = new JSONObject();
        // The id goes into both the query string and the body.
        body.put("id",id);
        if(tickets != null){
            body.put("seats",tickets);
        }
        if(combos != null){
            body.put("combos",combos);
        }
        if(souvenirs != null){
            body.put("souvenirs",souvenirs);
        }

        if(extraFields != null){
            body.put("extraFields",extraFields);
        }

        // The mobile key is written as the string "1" only when isMobile is true; when false the
        // key is left out.
        if (isMobile) {
            body.put("mobile", (isMobile? "1" : null));
        }

        // Added last, so an extra key equal to one of the keys above overwrites that value.
        if(extraParamKey!=null && extraParamValue!=null){
            body.put(extraParamKey,extraParamValue);
        }

        //count items
        int tix = 0;
        int comboCount = 0;

        Iterator<?> keys;
        // Each value in tickets and combos must be an object, or a string holding one, with an
        // integer qty. A missing or non-numeric qty throws JSONException out of this method after
        // onSeatMapStart and before any request. Example: tickets {"a":{"qty":2},"b":{"qty":1}}
        // gives tix 3.
        if(tickets != null){
            keys = tickets.keys();

            while( keys.hasNext() ) {
                String key = (String) keys.next();
                // Reparsing toString() accepts either a nested JSONObject or a JSON string value.
                JSONObject jObject = new JSONObject(tickets.get(key).toString());
                int qty = jObject.getInt("qty");
                tix+=qty;
            }
        }

        //count items
        if(combos != null){
            keys = combos.keys();

            while( keys.hasNext() ) {
                String key = (String) keys.next();
                JSONObject jObject = new JSONObject(combos.get(key).toString());
                int qty = jObject.getInt("qty");
                comboCount += qty;
            }
        }

        // Tracked before the request, so the counts are recorded even if the request later fails.
        // The third argument only says whether combos was passed, not whether any combo has a qty
        // above zero.
        AnalyticsHelper.trackItemsSelected(tix, comboCount, combos!=null);

        if(requestHeaders!=null)
        requestHeaders.setContentType("application/x-www-form-urlencoded");

        // A shared queue, built on the stack from getHurlStack rather than the one from
        // RequestQueueFactory.
        RequestQueue queue = getPayQueue(context);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response){
                SeatMapData map = new SeatMapData();
                try {
                    // Any exception while parsing, not only JSONException, is reported as the
                    // fixed parse error.
                    map.parseJson(response);
                }catch (Exception e) {
                    ApiError error = new ApiError();
                    error.setTitle("Error");
                    error.setMessage("Ha ocurrido un error al interpretar la data recibida, por favor inténtalo nuevamente o más tarde.");
                    callback.onSeatMapError(error);
                    return;
                }
                // onSuccess sits outside the try, so an exception thrown by the callback is not
                // turned into onSeatMapError.
                callback.onSuccess(map);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ApiError apiError = new ApiError(error);
                callback.onSeatMapError(apiError);

            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if(requestHeaders!=null){
                    AppUtils.logMap(requestHeaders.buildHeaders());
                    return requestHeaders.buildHeaders();
                }
                return super.getHeaders();
            }

            @Override
            public byte[] getBody() {
                try {
                    Map<String,String> params = AppUtils.flattenJson(body,null);
                    if(params!=null && params.size()>0){
                        return AppUtils.encodeFormBody(params, getParamsEncoding());
                    }
                }catch (JSONException e){
                    Logger2.e("APP "+e.getMessage());
                }
                return null;
            }

            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                if(response.headers == null)
                    return super.parseNetworkResponse(response);
                Papaya.getInstance().saveSessionFromHeaders(context,response.headers);
                return super.parseNetworkResponse(response);
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Signs with POST and the form-encoded bytes from the overridden getBody, which are the
        // bytes the queue will send.
        signRequest(context,url, "POST", requestHeaders, jsonRequest.getBody());

        queue.add(jsonRequest);
    }

    /**
     * Delegates with no extra param and isMobile false, so no mobile key is sent.
     */
    public void reserveSeats(final Context context, final RequestHeaders requestHeaders,String id, JSONObject tiketTypes, JSONObject combos, JSONObject souvenirs, JSONObject extraFields, JSONArray seats, JSONObject userData,final ReserveCallback callback) throws JSONException {
        reserveSeatsWithExtras(context, requestHeaders, id, tiketTypes, combos, souvenirs, extraFields, seats, userData, null, null, false,callback);
    }

    /**
     * Reserves seats: ticket types go under seats, the seat number array under seatNumbers and
     * user data under user, each only when non-null. The response is parsed into a
     * ReservationInfo.
     */
    public void reserveSeatsWithExtras(final Context context,final RequestHeaders requestHeaders, String id, JSONObject tiketTypes, JSONObject combos, JSONObject souvenirs, JSONObject extraFields, JSONArray seats, JSONObject userData,String extraParamKey, JSONArray extraParamValue, boolean isMobile,final ReserveCallback callback) throws JSONException {
        callback.onReserveStart();

        String url = "https://rest.ticketing.example/".concat(URI_RESERVE)
                .concat("?id=").concat(id);

            final JSONObject body = new JSONObject();
        body.put("id",id);
            if(tiketTypes != null){
                body.put("seats",tiketTypes);
            }
            if(combos != null){
                body.put("combos",combos);
            }
            if(souvenirs != null){
                body.put("souvenirs",souvenirs);
            }

        if(extraFields != null){
            body.put("extraFields",extraFields);
        }

        if(seats != null){
            body.put("seatNumbers",seats);
        }

        if(userData != null){
            body.put("user",userData);
        }

        if(isMobile){
            body.put("mobile",isMobile? "1" : null);
        }

        if(extraParamKey!=null && extraParamValue!=null){
            body.put(extraParamKey,extraParamValue);
        }

        if(requestHeaders!=null)
            requestHeaders.setContentType("application/x-www-form-urlencoded");

        // Uses the shared pay queue, like seat map and purchase.
        RequestQueue queue = getPayQueue(context);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response){
                ReservationInfo reservation = new ReservationInfo();
                try {
                    reservation.loadFromJson(response);
                }catch (Exception e) {
                    ApiError error = new ApiError();
                    error.setTitle("Error");
                    error.setMessage("Ha ocurrido un error al interpretar la data recibida, por favor inténtalo nuevamente o más tarde.");
                    callback.onError(error);
                    return;
                }
                callback.onSuccess(reservation);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ApiError apiError = new ApiError(error);
                callback.onError(apiError);

            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if(requestHeaders!=null){
                    AppUtils.logMap(requestHeaders.buildHeaders());
                    return requestHeaders.buildHeaders();
                }
                return super.getHeaders();
            }

            @Override
            public byte[] getBody() {
                try {
                    Map<String,String> params = AppUtils.flattenJson(body,null);
                    if(params!=null && params.size()>0){
                        return AppUtils.encodeFormBody(params, getParamsEncoding());
                    }
                }catch (JSONException e){
                }
                return null;
            }
            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                if(response.headers == null)
                    return super.parseNetworkResponse(response);
                Papaya.getInstance().saveSessionFromHeaders(context,response.headers);
                return super.parseNetworkResponse(response);
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        signRequest(context,url, "POST", requestHeaders, jsonRequest.getBody());

        queue.add(jsonRequest);
    }

    /**
     * Pays for a reservation. reservationId goes into the query as secretToken, and the payment
     * object, with a device fingerprint added, is sent under payment; the response is parsed into
     * a Reservation2.
     */
    public void purchaseTicket(final Context context, final RequestHeaders requestHeaders,String id, String reservationId, JSONObject payment, final PurchaseCallback callback) throws JSONException{
        callback.onPurchaseStart();
        String url = "https://rest.ticketing.example/".concat(URI_PURCHASE)
                .concat("?id=").concat(id)
                .concat("&secretToken=").concat(reservationId);

       // Writes the fingerprint into the caller's own payment object. A null payment throws after
       // onPurchaseStart has already been called.
       payment.put("fingerprint",DeviceFingerprint.getFingerprint());

        final JSONObject body = new JSONObject();
        // payment is nested as a single value, so its fields, the fingerprint among them, reach
        // the form body only through the flattening in getBody.
        body.put("payment",payment);

        if(requestHeaders!=null)
            requestHeaders.setContentType("application/x-www-form-urlencoded");

        RequestQueue queue = getPayQueue(context);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, body, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handleResponse(response);
                }

                public void handleResponse(JSONObject response){
                    Reservation2 purchase = new Reservation2();
                    try {
                        purchase.fromJson(response);
                    }catch (Exception e) {
                        ApiError error = new ApiError();
                        error.setTitle("Error");
                        error.setMessage("Ha ocurrido un error al interpretar la data recibida, por favor inténtalo nuevamente o más tarde.");
                        callback.onError(error);
                        return;
                    }
                    callback.onSuccess(purchase);
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    ApiError apiError = new ApiError(error);
                    callback.onError(apiError);

                }
            }){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    if(requestHeaders!=null){
                        AppUtils.logMap(requestHeaders.buildHeaders());
                        return requestHeaders.buildHeaders();
                    }
                    return super.getHeaders();
                }

                @Override
                public byte[] getBody() {
                    try {
                        Map<String,String> params = AppUtils.flattenJson(body,null);
                        if(params!=null && params.size()>0){
                            return AppUtils.encodeFormBody(params, getParamsEncoding());
                        }
                    }catch (JSONException e){
                        Logger2.e("APP "+e.getMessage());
                    }
                    return null;
                }

            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                if(response.headers == null)
                    return super.parseNetworkResponse(response);
                Papaya.getInstance().saveSessionFromHeaders(context,response.headers);
                return super.parseNetworkResponse(response);
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        signRequest(context,url, "POST", requestHeaders, jsonRequest.getBody());

        queue.add(jsonRequest);
    }

    /**
     * Fetches an issued ticket: secretToken goes into the query and dbId into the JSON body under
     * the key dbIb. The response is parsed into the same Reservation2 type that purchase returns.
     */
    public void fetchTicket(final Context context, final RequestHeaders requestHeaders, String id, String secretToken, String dbId, final TicketCallback callback) throws JSONException {
        callback.onStart();
        String url = "https://rest.ticketing.example/".concat(URI_FETCH)
                .concat("?id=").concat(id)
                .concat("&secretToken=").concat(secretToken);

        final JSONObject body = new JSONObject();
        body.put("dbIb",dbId);
        // Unlike the pay calls, this request keeps Volley's default retry policy and does not
        // override getBody or parseNetworkResponse. It therefore sends the JSON body as is and
        // does not save session headers.
        RequestQueue queue = RequestQueueFactory.getRequestQueue(context);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response){
                Reservation2 fetchResponse = new Reservation2();
                // onSuccess is inside a catch of Exception, so a runtime exception thrown by the
                // callback leads to onError after onSuccess has already run.
                try {
                    fetchResponse.fromJson(response);
                    callback.onSuccess(fetchResponse);
                }catch (Exception e) {
                    ApiError error = new ApiError();
                    error.setTitle("Error");
                    error.setMessage("Ha ocurrido un error al interpretar la data recibida, por favor inténtalo nuevamente o más tarde.");
                    callback.onError(error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(new ApiError(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if(requestHeaders!=null){
                    AppUtils.logMap(requestHeaders.buildHeaders());
                    return requestHeaders.buildHeaders();
                }
                return super.getHeaders();
            }
        };
        // Signs over the JSON bytes from JsonObjectRequest's own getBody, which are the bytes sent
        // here.
        signRequest(context,url, "POST", requestHeaders, jsonRequest.getBody());
        queue.add(jsonRequest);
    }

    /**
     * Cancels a ticket: ticketId and reservationId go into the query as id and secretToken,
     * followed by the encoded reason, and dbId is sent in the JSON body. The response is parsed
     * into a MessageList.
     */
    public void cancelTicket(final Context context, final RequestHeaders requestHeaders, String ticketId, String reservationId, String reason, String dbId, final CancelTicketCallback callback) throws JSONException {
        callback.onCancelStarted();
        try {
            // Only reason is encoded; for example "no puedo ir" becomes "no+puedo+ir". A null
            // reason makes URLEncoder throw NullPointerException after onCancelStarted. UTF-8 is a
            // required Java charset, so the catch is not reached in practice.
            reason = URLEncoder.encode(reason, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "https://rest.ticketing.example/".concat(URI_CANCEL)
                .concat("?id=").concat(ticketId)
                .concat("&secretToken=").concat(reservationId)
                .concat("&reason=").concat(reason);


        final JSONObject body = new JSONObject();
        body.put("dbIb",dbId);
        RequestQueue queue = RequestQueueFactory.getRequestQueue(context);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response){
                MessageList messages = new MessageList();
                try {
                    // Same handling as fetchTicket: onSuccess is inside the Exception catch, so a
                    // callback failure also reaches onError.
                    messages.parseJson(response);
                    callback.onSuccess(messages);
                }catch (Exception e) {
                    ApiError error = new ApiError();
                    error.setTitle("Error");
                    error.setMessage("Ha ocurrido un error al interpretar la data recibida, por favor inténtalo nuevamente o más tarde.");
                    callback.onError(error);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(new ApiError(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if(requestHeaders!=null){
                    AppUtils.logMap(requestHeaders.buildHeaders());
                    return requestHeaders.buildHeaders();
                }
                return super.getHeaders();
            }
        };
        signRequest(context,url, "POST", requestHeaders, jsonRequest.getBody());
        queue.add(jsonRequest);
    }


    /**
     * All callbacks share one shape: a start method before the request is queued, then an error
     * method or onSuccess from Volley's delivery.
     */
    public interface MovieTimeCallback {
        void onMovieTimeLoading();
        void onMovieTimeError(ApiError error);
        void onSuccess(Showtime3 movieTimeInfo);
    }

    /**
     * onSuccess delivers the prices response parsed as a MovieTimeInfo.
     */
    public interface PricesCallback{
        void onPricesLoading();
        void onPricesError(ApiError error);
        void onSuccess(MovieTimeInfo pricesResponse);
    }

    public interface SeatMapCallback{
        void onSeatMapStart();
        void onSeatMapError(ApiError error);
        void onSuccess(SeatMapData map);
    }

    public interface ReserveCallback{
        void onReserveStart();
        void onError(ApiError error);
        void onSuccess(ReservationInfo reservationInfo);
    }

    public interface PurchaseCallback {
        void onPurchaseStart();
        void onError(ApiError error);
        void onSuccess(Reservation2 reservation2);
    }

    /**
     * Used by fetchTicket. It delivers the same Reservation2 type as PurchaseCallback but has its
     * own start method name.
     */
    public interface TicketCallback{
        void onStart();
        void onError(ApiError error);
        void onSuccess(Reservation2 reservation2);
    }

    public interface CancelTicketCallback {
        void onCancelStarted();
        void onError(ApiError error);
        void onSuccess(MessageList messageList);
    }


    /**
     * TLS socket factory backed by the platform's default trust managers
     */
    private static SSLSocketFactory createSslSocketFactory() {

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");

            // Null key and trust managers make the context use the platform defaults. If either
            // exception is caught, null is returned, and HurlStack then leaves each connection's
            // default socket factory in place.
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
        }
        return null;
    }

    /**
     * Synchronized so concurrent first calls build only one queue. The application context is
     * stored so that the long-lived queue does not hold on to an Activity passed in by the caller.
     */
    private static synchronized RequestQueue getPayQueue(Context context) {
        if (payQueue == null) {
            Context appContext = context.getApplicationContext();
            payQueue = Volley.newRequestQueue(appContext, getInstance().getHurlStack(appContext), -1);
        }
        return payQueue;
    }

    /**
     * Returns HurlStack depending on Android version
     */
    private HurlStack getHurlStack(final Context context) {
        // Below Lollipop, asks Google Play services to update the security provider in the
        // background, then builds the stack on Tls12SocketFactory. The install is not awaited, so
        // the stack is built at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                //Google Play will install latest OpenSSL
                ProviderInstaller.installIfNeededAsync(context, new ProviderInstaller.ProviderInstallListener() {
                    @Override
                    public void onProviderInstalled() {
                    }

                    @Override
                    public void onProviderInstallFailed(int i, Intent intent) {
                        // On failure the error code is logged and Play services shows its own
                        // notification for that code.
                        Logger2.e("Error code " + i);
                        GoogleApiAvailability.getInstance().showErrorNotification(context, i);
                    }
                });

            } catch (Exception e) {
                Logger2.e(e.getMessage());
            }

            try {
                // If the TLS 1.2 factory cannot be built, the failure is logged and control falls
                // through to the default-factory stack below, which also serves API 21 and above.
                return new HurlStack(null, new Tls12SocketFactory());
            } catch (KeyManagementException e) {
                Crashlytics.logException(e);
            } catch (NoSuchAlgorithmException e) {
                Crashlytics.logException(e);
            }
        }
        return new HurlStack(null, createSslSocketFactory());
    }


    /**
     * Adds date, host and Authorization to requestHeaders in place. It returns at once when
     * Authorization is already set, so a headers object reused across calls keeps the signature it
     * got first.
     */
    public void signRequest(Context context, String endPoint, String method, RequestHeaders requestHeaders, byte[] body) {
        if (requestHeaders == null) {
            requestHeaders = new RequestHeaders();
        }
        if (requestHeaders.getAuthorization() != null) {
            return;
        }

        AppSettings userPreferences = new AppDataRepository(context);

        // syncTime is a millisecond offset added to the device clock; for example, a syncTime of
        // -3000 dates the request three seconds before local time.
        long millis = System.currentTimeMillis() + userPreferences.getSyncTime();

        Date syncDate = new Date(millis);
        String date = AppUtils.formatIso8601(syncDate);
        // Falls back to an empty string, so setXFlDate never receives null.
        requestHeaders.setXFlDate(date != null ? date : "");

        try {
            // On a malformed endpoint the host is left unchanged, and signing continues with
            // whatever host the object already held.
            requestHeaders.setHost(new URL(endPoint).getHost());
        } catch (MalformedURLException e) {
            Logger2.e(e.getMessage());
        }

        // The signer gets the headers as built at this moment, so date and host must be set first;
        // Authorization is stored afterwards, so it is not part of its own input.
        SignatureVersion4 signer = new SignatureVersion4(endPoint, method, requestHeaders.buildHeaders(), body);

        requestHeaders.setAuthorization(signer.authorizationHeader());
    }
}
