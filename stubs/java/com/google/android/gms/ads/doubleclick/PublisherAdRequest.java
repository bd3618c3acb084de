// Stand-in for Google Mobile Ads' PublisherAdRequest (not served on Maven Central); only what the app calls.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
