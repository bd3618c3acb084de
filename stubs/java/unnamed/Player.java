// Stand-in for the JW Player SDK's internal player (not served on Maven Central), under the name the island files use; only what they call.
package unnamed;

import android.content.Context;

import java.util.LinkedList;
import java.util.Queue;

public class Player {
    public Context context;
    public PlaybackState playbackState = new PlaybackState();
    public Queue<SafeRegionCallback> safeRegionCallbacks = new LinkedList<>();

    public interface LocalMediaPlayer {
    }

    public interface SafeRegionCallback {
        void onSafeRegion(int x, int y, int width, int height);
    }

    public static class PlaybackState {
        public String provider;
    }

    public MediaItemPlayer getMediaItemPlayer(String provider) {
        return null;
    }

    public void attachMediaPlayer(LocalMediaPlayer mediaPlayer) {
    }
}
