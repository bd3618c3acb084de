// Stand-in for Fabric Crashlytics' CrashlyticsCore (not served on Maven Central); only what the app calls.
package com.crashlytics.android.core;

public class CrashlyticsCore {

    public static class Builder {
        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
