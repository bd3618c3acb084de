/*
 * Private constants, by their names day and launch counts for a rating prompt: 30, 3 and 7.
 */
package unnamed;

public class RatingPromptConfig {

    private static final long DAYS_UNTIL_PROMPT_REPEAT = 30l;
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final long LAUNCHES_UNTIL_PROMPT = 7l;

}
