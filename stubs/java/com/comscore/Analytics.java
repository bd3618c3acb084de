// Stand-in for comScore's Analytics (not served on Maven Central); only what the app calls. Sends nothing.
package com.comscore;

import android.content.Context;

public class Analytics {

    private static final Configuration configuration = new Configuration();

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void start(Context context) {
    }

    public static class Configuration {
        public void addClient(PublisherConfiguration client) {
        }
    }
}
