// Stand-in for comScore's PublisherConfiguration (not served on Maven Central); only what the app calls.
package com.comscore;

public class PublisherConfiguration {

    public static class Builder {
        public Builder publisherId(String publisherId) {
            return this;
        }

        public Builder publisherSecret(String publisherSecret) {
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration();
        }
    }
}
