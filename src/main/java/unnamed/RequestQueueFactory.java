/*
 * Builds a new Volley request queue on every call, each with its own dispatcher threads, so
 * callers do not share queues through it. Below Lollipop it asks Play services to update the
 * security provider and uses a Tls12SocketFactory stack; otherwise, or if that factory throws, it
 * returns Volley's default queue.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class RequestQueueFactory {

    public static RequestQueue getRequestQueue(final Context context){
        RequestQueue queue;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                //Google Play will install latest OpenSSL
                ProviderInstaller.installIfNeededAsync(context, new ProviderInstaller.ProviderInstallListener() {
                    @Override
                    public void onProviderInstalled() {
                    }

                    @Override
                    public void onProviderInstallFailed(int i, Intent intent) {
                        Logger2.e("Error code " + i);
                        GoogleApiAvailability.getInstance().showErrorNotification(context, i);
                    }
                });

            } catch (Exception e) {
                Logger2.e(e.getMessage());
            }

            try {
                HurlStack stack = new HurlStack();
                Tls12SocketFactory sf = new Tls12SocketFactory();
                HurlStack hurlStack = new HurlStack(null, sf);
                queue = Volley.newRequestQueue(context, hurlStack);
                return queue;
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        // Reached on API 21 and above, or when the TLS 1.2 factory could not be built.
        queue = Volley.newRequestQueue(context);
        return  queue;
    }
}
