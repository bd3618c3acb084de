// Stand-in for AdWords conversion tracking's install-referrer receiver (not served on Maven Central); keeps the referrer and hands it to nothing.
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {

    private static volatile String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getStringExtra("referrer") != null) {
            referrer = intent.getStringExtra("referrer");
        }
    }
}
