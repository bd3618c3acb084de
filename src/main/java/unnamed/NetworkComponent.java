/*
 * Implements both StringProvider and InternetVerifier over the application context, and can only
 * be created through Factory.create.
 */
package unnamed;

import android.content.Context;

/**
 * Texts and connectivity over the application context.
 */
public class NetworkComponent implements StringProvider, InternetVerifier {

    private final Context context;

    private NetworkComponent(Context context) {
        // Keeps the application context instead of the caller's, so the component does not hold an
        // activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getString(int id) {
        return context.getString(id);
    }

    @Override
    public boolean isOnline() {
        // isOnline and isConnected return the same result from AppUtils.isNetworkConnected.
        return AppUtils.isNetworkConnected(context);
    }

    @Override
    public boolean isConnected() {
        return AppUtils.isNetworkConnected(context);
    }

    public static final class Factory {

        private Factory() {
        }

        public static NetworkComponent create(Context context) {
            return new NetworkComponent(context);
        }
    }
}
