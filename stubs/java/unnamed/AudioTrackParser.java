// Stand-in for the JW Player SDK's audio-track parser (not served on Maven Central), under the name the island files use; parses no tracks.
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class AudioTrackParser {
    public static List<AudioTrack> parseList(JSONObject json) {
        return new ArrayList<>();
    }
}
