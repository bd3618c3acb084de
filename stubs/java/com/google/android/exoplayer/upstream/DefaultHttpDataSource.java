// Stand-in for ExoPlayer r1's DefaultHttpDataSource (not served on Maven Central); only what the island files call. Opens nothing and reads no data.
package com.google.android.exoplayer.upstream;

public class DefaultHttpDataSource implements HttpDataSource {
    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8000;

    public DefaultHttpDataSource(String userAgent, Object contentTypePredicate, TransferListener listener,
            int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
    }

    public void setRequestProperty(String name, String value) {
    }

    @Override
    public long open(DataSpec dataSpec) {
        return 0;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) {
        return -1;
    }

    @Override
    public String getUri() {
        return null;
    }

    @Override
    public void close() {
    }
}
