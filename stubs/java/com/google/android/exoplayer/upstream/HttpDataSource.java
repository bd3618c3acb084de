// Stand-in for ExoPlayer r1's HttpDataSource (not served on Maven Central); only what the island files name.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface HttpDataSource extends UriDataSource {
    class InvalidResponseCodeException extends IOException {
    }
}
