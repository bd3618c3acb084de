/*
 * Stored state behind the home location label, rate prompt and session check.
 */
package unnamed;

public interface RatePromptRepository {
    String getLocationName();

    boolean hasReachedRateLimit(String id, String name);

    boolean shouldShowRatePrompt();

    void resetRatePrompt();

    boolean hasStoredSession();
}
