/*
 * Shared network settings: a UTF-8 charset name, a 4096-byte buffer and a ten-second timeout in
 * milliseconds. There is also a listener type for HTTP status codes and an enum that sorts a code
 * by its hundreds range.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

interface NetworkConstants {

    String CHARSET_NAME = "UTF-8";
    int BUFFER_SIZE = 0x1000;
    long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);

    interface StatusListener {

        void onStatus(int httpCode);

    }

    enum StatusCategory {
        SUCCESS, REDIRECT, CLIENT_ERROR, SERVER_ERROR, UNKNOWN;

        /**
         * Maps an HTTP status code to its class; codes outside 200..599 are {@link #UNKNOWN}.
         */
        public static StatusCategory fromHttpCode(
                int httpCode
        ) {
            // The checks run in ascending order, so each branch needs only an upper bound: 404
            // fails the tests for 200, 300 and 400, then matches CLIENT_ERROR.
            if (httpCode < 200) {
                return UNKNOWN;
            }

            if (httpCode < 300) {
                return SUCCESS;
            }

            if (httpCode < 400) {
                return REDIRECT;
            }

            if (httpCode < 500) {
                return CLIENT_ERROR;
            }

            if (httpCode < 600) {
                return SERVER_ERROR;
            }

            return UNKNOWN;
        }

    }

}
