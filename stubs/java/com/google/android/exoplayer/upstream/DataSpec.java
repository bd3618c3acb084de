// Stand-in for ExoPlayer r1's DataSpec (not served on Maven Central); only the field the island files read.
package com.google.android.exoplayer.upstream;

import android.net.Uri;

public class DataSpec {
    public Uri uri;
}
