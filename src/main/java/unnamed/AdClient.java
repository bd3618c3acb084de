package unnamed;

/**
 * Enum defining which provider the player should use to create, schedule
 * and display every programmatic ad
 */
public enum AdClient {
    /**
     * Serialized in lower case; parsers upper-case the name and map GOOGIMA to IMA.
     */
    VAST, IMA
}
