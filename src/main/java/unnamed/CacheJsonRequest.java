/*
 * A Volley JSON-object request that routes replies to a ResponseCallback and wraps every failure
 * in ApiError2. Headers, content type, timeout and a client cache lifetime are set after
 * construction and read by Volley when it sends the request and parses the reply. Bodyless
 * requests with a non-zero lifetime get a cache entry that lives that many milliseconds. Form or
 * unset content types send the JSON body flattened into form fields.
 */
package unnamed;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheJsonRequest extends JsonObjectRequest {


    private final Context mContext;
    private HashMap<String, String> mHeaders;
    private String mContentType;
    private JSONObject jsonRequest;
    private int mCacheExpiry;

    public void setCacheExpiry(int cacheExpiry) {
        this.mCacheExpiry = cacheExpiry;
    }

    public void setTimeout(int timeoutMs) {
        // A retry count of 0 means a single attempt bounded by the given timeout.
        RetryPolicy policy = new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        setRetryPolicy(policy);
    }

    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }

    public CacheJsonRequest(final Context context, String url, JSONObject jsonRequest,
                            HashMap<String, String> headers, final ResponseCallback callback) {

        // JsonObjectRequest uses POST when jsonRequest is non-null and GET when it is null.
        super(url, jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                deliverResponse(response);
            }

            public void deliverResponse(JSONObject response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, including a timeout with no response, is converted to
                // ApiError2 before reaching the callback.
                ApiError2 apiError = new ApiError2(context, error);
                callback.onError(apiError);
            }
        });
        mContext = context;
        mHeaders = headers;
        this.jsonRequest = jsonRequest;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.mHeaders = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (mHeaders != null) {
            if (mContentType != null) {
                // This writes into the map passed to the constructor or setHeaders, so the
                // caller's own map gains the Content-Type entry too.
                mHeaders.put("Content-Type", mContentType);
            }
            AppUtils.logMap(mHeaders);
            return mHeaders;
        } else
            return super.getHeaders();
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(
            com.android.volley.NetworkResponse response) {

        boolean hasJsonBody = false;
        if (jsonRequest != null) {
            hasJsonBody = true;
        }
        // Forced caching applies only to requests without a JSON body and with a non-zero expiry;
        // all others use the default parse, which relies on server cache headers.
        if (mCacheExpiry == 0 || hasJsonBody) {
            return super.parseNetworkResponse(response);
        }


        try {
            String strResponse = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            JSONObject result = new JSONObject(strResponse);
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            cacheEntry = enforceClientCaching(cacheEntry, response);
            return Response.success(result, cacheEntry);
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure the default parse runs, so Volley reports the error through the
            // error listener.
            return super.parseNetworkResponse(response);
        }

    }

    @Override
    public byte[] getBody() {
        // A null content type is treated as form encoding: jsonRequest is flattened into pairs and
        // encoded with the params encoding. An empty result or a JSONException sends no body.
        if (mContentType == null || mContentType.equals("application/x-www-form-urlencoded")) {
            try {
                Map flattened = AppUtils.flattenJson(jsonRequest, null);
                if (flattened != null && flattened.size() > 0)
                    return AppUtils.encodeFormBody(flattened, getParamsEncoding());
                return null;
            } catch (JSONException e) {
            }
            return null;
        } else {
            // Any other content type, such as "application/json", sends the JSON text of
            // jsonRequest.
            return super.getBody();
        }
    }

    private Cache.Entry enforceClientCaching(Cache.Entry cacheEntry, NetworkResponse response) {

        if (getCacheExpiry() == null) {
            return cacheEntry;
        }
        long now = System.currentTimeMillis();
        // When the server sent no usable cache headers, a new entry is built. With expiry 60000
        // and now T, softTtl and ttl both become T + 60000.
        if (cacheEntry == null) {
            cacheEntry = new Cache.Entry();
            cacheEntry.data = response.data;
            cacheEntry.etag = response.headers.get("ETag");
            cacheEntry.softTtl = now + getCacheExpiry();
            cacheEntry.ttl = cacheEntry.softTtl;
            cacheEntry.serverDate = now;
            cacheEntry.responseHeaders = response.headers;
        } else if (cacheEntry.isExpired()) {
            cacheEntry.softTtl = now + getCacheExpiry();
            cacheEntry.ttl = cacheEntry.softTtl;
        }
        return cacheEntry;
    }

    protected Integer getCacheExpiry() {
        return mCacheExpiry;
    }

    public interface ResponseCallback<T> {
        void onSuccess(T ex);
        void onError(ApiError2 ex);
    }
}
