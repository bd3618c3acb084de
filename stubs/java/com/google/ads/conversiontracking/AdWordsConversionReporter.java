// Stand-in for AdWords conversion tracking's reporter (not served on Maven Central); only what the app calls. Reports nothing.
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsConversionReporter {

    public static void reportWithConversionId(Context context, String conversionId, String label,
            String value, boolean repeatable) {
    }
}
