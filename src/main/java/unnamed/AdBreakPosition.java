package unnamed;

/**
 * Enum representing the position of an ad break
 */
public enum AdBreakPosition {
    PRE, MID, POST, API, UNKNOWN
}
