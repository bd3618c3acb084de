/*
 * Setters store the URL, body, headers, content type, timeout and cache lifetime. setCallback then
 * reads their current values once to build a CacheJsonRequest, signs it when no Authorization
 * header is present, and adds it to the request queue. The setters must therefore run before
 * setCallback. Defaults are a one-minute timeout, a one-minute cache lifetime and a JSON content
 * type.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

import lat.fandango.framework.app.common.data.service.volley.signApi.SignatureVersion4;

import org.json.JSONObject;

public class VolleyServiceRequest implements HttpClient {

    private final Context mContext;
    private HashMap<String, String> mHeader = new HashMap<>();
    private int mCacheExpiry;
    private int mTimeOut;
    private String mContentType;

    private JSONObject mParameters;
    private String mUrl;
    RequestQueue requestQueue;

    public VolleyServiceRequest(Context context) {
        mContext = context;
        mCacheExpiry = 60 * 1000;
        mTimeOut = 60 * 1000;
        mContentType = "application/json";
        requestQueue = RequestQueueFactory.getRequestQueue(context);
    }

    @Override
    public void setTimeout(int timeOut) {
        mTimeOut = timeOut;
    }

    @Override
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public void setBody(JSONObject parameters) {
        mParameters = parameters;
    }

    @Override
    public void setCacheExpiry(int milliseconds) {
        mCacheExpiry = milliseconds;
    }

    @Override
    public void setHeaders(HashMap<String, String> headers) {
        mHeader = headers;
    }

    @Override
    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    @Override
    public void setCallback(final ResponseCallback callback) {
        // The request keeps a reference to mHeader, so the date, host and Authorization entries
        // added below still reach it when Volley reads its headers.
        CacheJsonRequest jsonRequest = new CacheJsonRequest(mContext, mUrl, mParameters, mHeader,
                new CacheJsonRequest.ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(ApiError2 error) {
                        callback.onError(error);
                    }
                });
        jsonRequest.setCacheExpiry(mCacheExpiry);
        jsonRequest.setTimeout(mTimeOut);
        // This must run before getBody() is read for signing, because the content type decides
        // whether the signed bytes are form-encoded or JSON.
        jsonRequest.setContentType(mContentType);

        // After signing, mHeader holds an Authorization entry. A later setCallback on this
        // instance with the same map therefore skips signing and sends the earlier signature.
        if (!mHeader.containsKey("Authorization")) {
            //version 4 signing
            AppSettings items = SettingsProvider.createDefault()
                    .createPreferences(mContext);
            // The signing time is the device clock plus an offset taken from the stored settings.
            long millis = System.currentTimeMillis() + items.getSyncTime();
            Date date = new Date(millis);
            String amzDate = AppUtils.formatIso8601(date);
            mHeader.put(SignatureVersion4.Companion.getHeaderDate(), amzDate == null ? "" : amzDate);
            try {
                URL url = new URL(mUrl);
                mHeader.put("host", url.getHost());
            } catch (MalformedURLException ex) {
                Logger2.e(ex.getMessage());
            }
            SignatureVersion4 signer = new SignatureVersion4(mUrl,
                    mParameters != null ? "POST" : "GET", mHeader, jsonRequest.getBody());
            mHeader.put("Authorization", signer.authorizationHeader());
        }
        requestQueue.add(jsonRequest);
    }

}
