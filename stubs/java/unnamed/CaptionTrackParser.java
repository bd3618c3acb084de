// Stand-in for the JW Player SDK's caption-track parser (not served on Maven Central), under the name the island files use; parses no tracks.
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class CaptionTrackParser {
    public static List<Object> parse(String json) {
        return new ArrayList<>();
    }

    public static List<Object> parseArray(JSONArray json) {
        return new ArrayList<>();
    }
}
