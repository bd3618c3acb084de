// Stand-in for ExoPlayer r1's MediaFormat (not served on Maven Central); only the fields the island files read.
package com.google.android.exoplayer;

public class MediaFormat {
    public String trackId;
    public String mimeType;
    public int bitrate;
    public int width;
    public int height;
    public String language;
    public boolean adaptive;
}
