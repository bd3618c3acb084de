package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data structure for a specific video quality level
 */
@SuppressWarnings("unused")
public class QualityLevel implements JsonSerializable,Comparable {

    public static final String AUTO_LABEL = "Auto";
    /**
     * Marks a width, height, bitrate, frame rate or rank as not known; fromJson uses it for
     * missing keys.
     */
    public static final int UNSET = -1;

    private int frameRate = UNSET;
    private int rank = UNSET;
    private int bitrate = UNSET;
    private int height = UNSET;
    private int width = UNSET;
    private String label;

    /**
     * Allow to compare QualityLevel according to bitrate
     *
     * @param another Another QualityLevel object to compare
     * @return Comparison status
     */
    @Override
    public int compareTo(@NonNull Object another) {
        // Throws ClassCastException when the argument is not a QualityLevel; orders by bitrate
        // with auto levels last.
        return compareBitrate((QualityLevel) another);
    }

    /**
     * Constructor called via QualityLevelFactory.
     *
     * @param width Optional width of the specified quality
     * @param height Optional height of the specified quality
     * @param bitrate Optional bitrate of the specified quality
     * @param label Optional label of the specified quality
     * @param frameRate Optional frame rate of the specified quality
     * @param rank Optional rank of the specified quality
     */
    public QualityLevel(int width, int height, int bitrate, String label, int frameRate, int rank) {
        this.bitrate = bitrate;
        this.height = height;
        this.label = label;
        this.frameRate = frameRate;
        this.rank = rank;
        this.width = width;
    }

    /**
     * Get the frame rate of a specific quality level
     * @return frame rate of the selected quality
     */
    public int getFrameRate() {
        return frameRate;
    }

    /**
     * Get the bitrate of a specific quality level
     * @return bitrate of the selected quality
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * Get the label of a specific quality level
     * @return label of the selected quality
     */
    @Nullable
    public String getLabel() {
        return label;
    }

    /**
     * Get the height of a specific quality level
     * @return height of the selected quality
     */
    public int getHeight() {
        return height;
    }

    /**
     * Get the width of a specific quality level
     * @return width of the selected quality
     */
    public int getWidth() {
        return width;
    }

    /**
     * Get the rank of the specific quality level
     * @return rank of the quality
     */
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Writes toString() rather than the raw field, so the label key is always present even
            // when no label was set.
            json.putOpt("label", toString());
            // Unset values are written as -1; frame rate and rank are not serialized, so fromJson
            // restores them as UNSET.
            json.putOpt("bitrate", bitrate);
            json.putOpt("height", height);
            json.putOpt("width", width);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static QualityLevel fromJson(JSONObject json) {
        try {
            // A missing label makes getString throw, and the method returns null.
            String label = json.getString("label");
            int bitrate = json.has("bitrate") ? json.getInt("bitrate") : UNSET;
            int width = json.has("width") ? json.getInt("width") : UNSET;
            int height = json.has("height") ? json.getInt("height") : UNSET;

            // A level labelled Auto is rebuilt through the factory, dropping any bitrate and size
            // in the JSON.
            if (label.equals("Auto")) {
                return QualityLevelFactory.createAuto();
            } else {
                return QualityLevelFactory.createLevelWithLabel(width, height, bitrate, label);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the quality levels stored under the "levels" key
     *
     * @param json JSONObject containing the levels array
     * @return List of quality levels, or null if an entry could not be read
     */
    public static List<QualityLevel> listFromJson(JSONObject json) {
        List<QualityLevel> adBreaks = new ArrayList<>();
        JSONArray levels = json.optJSONArray("levels");
        if (levels != null) {
            for (int i = 0; i < levels.length(); i++) {
                try {
                    // Entries that fromJson cannot read are added as null; only an entry that is
                    // not an object makes the whole result null.
                    adBreaks.add(fromJson(levels.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return adBreaks;
    }

    /**
     * Compares the bitrate of the current quality versus the one passed as parameter
     *
     * @param quality Quality to be compared
     * @return An int value (-1, 0, or 1) representing the result of the comparison
     */
    public int compareBitrate(@NonNull QualityLevel quality) {
        // An auto level ranks above every other level, whatever its bitrate.
        if (isAuto()) {
            return quality.isAuto() ? 0 : 1;
        } else if (quality.isAuto()) {
            return -1;
        }

        return Integer.valueOf(bitrate).compareTo(quality.getBitrate());
    }

    /**
     * Get the label of a specific quality level
     * @return label of the selected quality
     */
    @Override
    public String toString() {
        // The auto level always carries its Auto label, so it is named here too.
        if (label != null) { //if there is a label, return it.
            return label;
        } else if (height > 0) { //if there is a height but no label, return height label
            // A height of 720 with no label gives "720p".
            return height + "p";
        } else { //else just return the bitrate
            // Integer division: 1,500,000 gives "1500 kbps", and an unset bitrate of -1 gives "0
            // kbps".
            return (bitrate / 1000) + " kbps";
        }
    }

    private boolean isAuto() {
        // Only the factory's auto level (and fromJson's) carries the Auto label; plain levels
        // leave frame rate and rank unset too, so those cannot tell it apart.
        return AUTO_LABEL.equals(label);
    }
}
