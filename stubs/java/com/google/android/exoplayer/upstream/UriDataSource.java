// Stand-in for ExoPlayer r1's UriDataSource (not served on Maven Central); the methods the island files implement and call.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface UriDataSource {
    long open(DataSpec dataSpec) throws IOException;

    int read(byte[] buffer, int offset, int readLength) throws IOException;

    String getUri();

    void close() throws IOException;
}
