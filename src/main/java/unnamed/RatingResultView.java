/*
 * Receives the overall and the user's rating summaries for display once they are loaded.
 */
package unnamed;

public interface RatingResultView {

    void showRatings(RatingSummary summary, RatingSummary userSummary);
}
