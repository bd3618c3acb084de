/*
 * Serves the home presenter with values read from an AppSettings store: the profile city's name, a
 * session check and the rate-prompt decision. shouldShowRatePrompt is not a pure query. Unless the
 * store is dirty, each call counts a launch and records the first-launch time if none is stored.
 * When it returns true, it also stamps the prompt time, so every call changes what the next one
 * decides.
 */
package unnamed;

public class RatePromptRepositoryImpl implements RatePromptRepository {
    /**
     * Days after the first launch before the usage rule can fire. 3 * 24 * 60 * 60 * 1000 is
     * 259,200,000 ms, which is still within int range.
     */
    private static final int DAYS_UNTIL_PROMPT = 3;
    /**
     * Minimum counted launches the usage rule also requires.
     */
    private static final long LAUNCHES_UNTIL_PROMPT = 7;
    /**
     * Declared long, so 30 days in milliseconds (2,592,000,000) is computed in long; as an int it
     * would overflow.
     */
    private static final long DAYS_UNTIL_PROMPT_REPEAT = 30;

    private AppSettings userPreferencesDAO;

    public RatePromptRepositoryImpl(AppSettings userPreferencesDAO) {
        this.userPreferencesDAO = userPreferencesDAO;
    }

    @Override
    public String getLocationName() {
        // A null city name becomes an empty string.
        return (userPreferencesDAO.getUserProfile().getCity().getName()
                != null ? userPreferencesDAO.getUserProfile().getCity().getName() : "");
    }

    @Override
    public boolean hasReachedRateLimit(String id, String name) {
        int result = userPreferencesDAO.compareValues(id, name);
        return result == 5;
    }

    @Override
    public boolean shouldShowRatePrompt() {

        // While the store reports dirty, no counters change and nothing is shown.
        if (userPreferencesDAO.isDirty()) {
            return false;
        }

        // Increment launch counter
        long launchCount = userPreferencesDAO.getExpiry() + 1;
        userPreferencesDAO.setSyncTime(launchCount);

        // Get date of first launch
        long updatedAt = userPreferencesDAO.getUpdatedAt();
        // Zero means no first-launch time has been stored yet, so the current time is saved and
        // used.
        if (updatedAt == 0) {
            updatedAt = System.currentTimeMillis();
            userPreferencesDAO.setRetryCount(updatedAt);
        }

        boolean showByEmails = (userPreferencesDAO.getRetryCount() == 1
                && !userPreferencesDAO.isEnabled());

        long timeRated = userPreferencesDAO.getExpiryTime();
        // Applies only before any prompt. With a first launch at time T, the seventh counted
        // launch at T plus 3 days or later shows the prompt. The sixth launch, or a seventh at T
        // plus 2 days, does not.
        boolean showByUsages = (timeRated == 0
                && (System.currentTimeMillis() >= updatedAt + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
                && launchCount >= LAUNCHES_UNTIL_PROMPT);

        // Applies once a prompt has been stamped: at least 30 days must have passed since that
        // time.
        boolean showAgain = (timeRated != 0
                && (System.currentTimeMillis() >= timeRated + (DAYS_UNTIL_PROMPT_REPEAT * 24 * 60 * 60 * 1000)));

        // Wait at least n days before opening
        if (showByEmails || showByUsages || showAgain) {

            // The email rule also clears the cache before the prompt is shown.
            if (showByEmails) {
                userPreferencesDAO.clearCache();
            }

            // Stamping the prompt time turns off the usage rule and switches later calls to the
            // 30-day repeat rule.
            timeRated = System.currentTimeMillis();
            userPreferencesDAO.setExpiryTime(timeRated);

            return true;
        }

        return false;
    }

    @Override
    public void resetRatePrompt() {
        userPreferencesDAO.reset();
    }

    @Override
    public boolean hasStoredSession() {
        // A non-null filter counts as a stored session.
        return userPreferencesDAO.getFilter() != null;
    }
}
