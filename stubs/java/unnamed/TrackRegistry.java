// Stand-in for the JW Player SDK's track registry (not served on Maven Central), under the name the island files use; keeps nothing.
package unnamed;

import java.util.List;

public final class TrackRegistry {
    public static void registerPlaylistItem(PlaylistItem item) {
    }

    public static void registerCaptionTracks(List<?> tracks) {
    }
}
