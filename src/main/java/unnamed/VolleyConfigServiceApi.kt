/*
 * Implements ConfigServiceApi with a Volley GET to a fixed settings URL. The raw response bytes go
 * from ConfigRequest.parseNetworkResponse to deliverResponse, then to StringResponseListener,
 * which decodes them to a String for the success callback. Any Volley error is turned into the
 * error callback with an empty message. The request is not cached, is not retried, and times out
 * after 10 seconds.
 */
package unnamed

import android.content.Context

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser

import java.util.HashMap

class VolleyConfigServiceApi(val context: Context) : ConfigServiceApi {
    override fun fetchConfig(successCallBack: (String) -> Unit, errorCallBack: (String) -> Unit) {
        val reqBody : HashMap<String, String> = HashMap()

        val configRequest = ConfigRequest(Request.Method.GET, "https://www.config.example/app/settings/v1/settings.json",
            StringResponseListener(successCallBack), ErrorListenerAdapter(errorCallBack),reqBody)

        // A 10000 ms timeout with zero retries, so one failed attempt goes straight to the error
        // callback.
        configRequest.retryPolicy = DefaultRetryPolicy(
            10000, 0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        RequestQueueFactory.getRequestQueue(context.applicationContext).add(configRequest)

    }

    private class ErrorListenerAdapter(private val error: ((String) -> Unit)) : Response.ErrorListener {
        override fun onErrorResponse(e: VolleyError) {
            // The VolleyError is dropped, and the callback always receives an empty string.
            error("")
        }
    }

    private class ConfigRequest(method: Int,
                                 mUrl: String,
                                 private val mListener: Response.Listener<ByteArray>,
                                 errorListener: Response.ErrorListener,
                                 params: HashMap<String, String>)

        : Request<ByteArray>(method, mUrl, errorListener) {

        private val mParams: Map<String, String>

        /**
         * Replaced with the response's headers each time parseNetworkResponse runs.
         */
        var responseHeaders: Map<String, String> = HashMap()

        init {
            // With caching off, every fetch goes to the network.
            setShouldCache(false)
            mParams = params
        }

        val requestParams: Map<String, String>
            get() = mParams

        override fun deliverResponse(response: ByteArray) {
            onResponse(response)
        }

        /**
         * Returns the body bytes unchanged; the cache headers are parsed, but this request is
         * never cached.
         */
        override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> {
            // Initialise local responseHeaders map with response headers received
            responseHeaders = response.headers

            // Pass the response data here
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))
        }

        protected fun onResponse(response: ByteArray) {
            mListener.onResponse(response)
        }
    }

    private class StringResponseListener(private val callback: ((String) -> Unit)) : Response.Listener<ByteArray> {
        override fun onResponse(response: ByteArray) {
            handleResponse(response)
        }

        fun handleResponse(dataResponse: ByteArray) {
            // String(ByteArray) decodes with the platform default charset, which is UTF-8 on
            // Android.
            callback(String(dataResponse))
        }
    }
}
