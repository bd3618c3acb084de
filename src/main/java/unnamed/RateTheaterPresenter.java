/*
 * Loads a theater's ratings by id and submits a user's category scores.
 */
package unnamed;

public interface RateTheaterPresenter {

    void loadRatings(String id);

    void submitRating(String id, Double percent, Double lastValue, Double count, Double itemId, Double avg);

}
