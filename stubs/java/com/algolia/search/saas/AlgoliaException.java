// Stand-in for Algolia's AlgoliaException (algoliasearch-android, not served on Maven Central); only what the app uses.
package com.algolia.search.saas;

public class AlgoliaException extends Exception {

    public AlgoliaException(String message, Throwable cause) {
        super(message, cause);
    }
}
