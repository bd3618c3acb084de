/*
 * Creates one VolleyServiceRequest on first call and returns that same instance afterwards,
 * ignoring the context passed on later calls.
 */
package unnamed;

import android.content.Context;

public class ServiceRequestProvider implements ApiClientFactory {
    
    private HttpClient currentServiceRequest = null;

    @Override
    public HttpClient createClient(Context context) {
        if (currentServiceRequest == null)
            currentServiceRequest = new VolleyServiceRequest(context);
        return currentServiceRequest;
    }
}
