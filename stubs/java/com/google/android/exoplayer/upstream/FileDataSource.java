// Stand-in for ExoPlayer r1's FileDataSource (not served on Maven Central); only what the island files call. Opens nothing and reads no data.
package com.google.android.exoplayer.upstream;

public class FileDataSource implements UriDataSource {
    public FileDataSource(TransferListener listener) {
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
