package unnamed;

/**
 * Every factory method leaves rank at UNSET; only the frame rate variants set a frame rate.
 */
public class QualityLevelFactory {

    /**
     * Create a quality level with preset properties
     *
     * @return New auto quality
     */
    public static QualityLevel createAuto() {
        // All numeric fields are UNSET and the label is Auto; fromJson returns this for any level
        // labelled Auto.
        return new QualityLevel(QualityLevel.UNSET, QualityLevel.UNSET, QualityLevel.UNSET, QualityLevel.AUTO_LABEL, QualityLevel.UNSET, QualityLevel.UNSET);
    }

    /**
     * Create a quality level with at least a valid height and bitrate
     *
     * @param width Width of the specified quality
     * @param height Height of the specified quality
     * @param bitrate Bitrate of the specified quality
     * @return New quality
     */
    public static QualityLevel createLevel(int width, int height, int bitrate) {
        return createLevelWithLabel(width, height, bitrate, null);
    }

    /**
     * Create a quality level with at least a valid height and bitrate
     *
     * @param width Width of the specified quality
     * @param height Height of the specified quality
     * @param bitrate Bitrate of the specified quality
     * @param label Label of the specified quality
     * @return New quality with custom label
     */
    public static QualityLevel createLevelWithLabel(int width, int height, int bitrate, String label) {
        // Width, height and bitrate are stored as given, including UNSET or zero.
        return new QualityLevel(width, height, bitrate, label, QualityLevel.UNSET, QualityLevel.UNSET);
    }

    /**
     * Create a quality level
     *
     * @param width Width of the specified quality
     * @param height Height of the specified quality
     * @param bitrate Bitrate of the specified quality
     * @param frameRate Frame rate of the specified quality
     * @return New quality with frame rate
     */
    public static QualityLevel createLevelWithFrameRate(int width, int height, int bitrate, int frameRate) {
        // Only the label decides isAuto, so a level built here with a null label is not auto.
        return createLevelWithFrameRateAndLabel(width, height, bitrate, frameRate, null);
    }

    /**
     * Create a quality level
     *
     * @param width Width of the specified quality
     * @param height Height of the specified quality
     * @param bitrate Bitrate of the specified quality
     * @param frameRate Frame rate of the specified quality
     * @param label Label of the specified quality
     * @return Quality with frame rate and custom label
     */
    public static QualityLevel createLevelWithFrameRateAndLabel(int width, int height, int bitrate, int frameRate, String label) {
        // Rank stays UNSET; setRank is the only way to assign one after construction.
        return new QualityLevel(width, height, bitrate, label, frameRate, QualityLevel.UNSET);
    }
}
