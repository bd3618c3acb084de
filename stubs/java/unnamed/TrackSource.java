// Stand-in for the JW Player SDK's native track source (not served on Maven Central), under the name the island files use.
package unnamed;

import com.google.android.exoplayer.MediaFormat;

public interface TrackSource {
    int getTrackCount(int type);

    MediaFormat getTrackFormat(int type, int index);

    int getSelectedTrack(int type);

    void setSelectedTrack(int type, int index);

    void selectSubtitleTrack(int index);
}
