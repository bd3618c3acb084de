// Stand-in for ExoPlayer r1's AssetDataSource (not served on Maven Central); only what the island files call. Opens nothing and reads no data.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public class AssetDataSource implements UriDataSource {
    public AssetDataSource(Context context, TransferListener listener) {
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
