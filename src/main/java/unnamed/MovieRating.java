package unnamed;

import com.google.gson.annotations.SerializedName;

public class MovieRating {
    private double average, ratingCount, worstRating, bestRating;
    /**
     * The JSON key is "rating-by-user". The other fields use their own names as keys.
     */
    @SerializedName("rating-by-user")
    private double ratingByUser;
    private String movieId;

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public double getAverage() {
        return average;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public double getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(double ratingCount) {
        this.ratingCount = ratingCount;
    }

    public double getWorstRating() {
        return worstRating;
    }

    public void setWorstRating(double worstRating) {
        this.worstRating = worstRating;
    }

    public double getBestRating() {
        return bestRating;
    }

    public void setBestRating(double bestRating) {
        this.bestRating = bestRating;
    }

    public double getRatingByUser() {
        return ratingByUser;
    }

    public void setRatingByUser(double ratingByUser) {
        this.ratingByUser = ratingByUser;
    }
}
