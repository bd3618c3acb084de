// Stand-in for Firebase App Indexing's Indexable (not served on Maven Central); only what the app calls.
package com.google.firebase.appindexing;

public final class Indexable {

    private Indexable() {
    }

    public static final class Builder {
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(String url) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setImage(String image) {
            return this;
        }

        public Indexable build() {
            return new Indexable();
        }
    }
}
