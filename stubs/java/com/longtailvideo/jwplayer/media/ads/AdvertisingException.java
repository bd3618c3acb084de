// Stand-in for the JW Player SDK's AdvertisingException (not served on Maven Central); only what the island files call.
package com.longtailvideo.jwplayer.media.ads;

public class AdvertisingException extends RuntimeException {
    public AdvertisingException(String message) {
        super(message);
    }
}
