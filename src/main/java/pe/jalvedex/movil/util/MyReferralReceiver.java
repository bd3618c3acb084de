/*
 * Receives broadcasts and hands each one, with the same context and intent, to a new
 * conversion-tracking install receiver.
 */
package pe.jalvedex.movil.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.ads.conversiontracking.InstallReceiver;

public class MyReferralReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new InstallReceiver().onReceive(context, intent);
    }
}
