/*
 * Requests a details screen makes of its presenter; DetailsPresenterImpl answers each with
 * SocialApi calls whose callbacks update a MovieDetailView.
 */
package unnamed;

/**
 * Details presenter interface
 */
public interface DetailsPresenter {
    void loadMovie(String id);
    void loadTrailerDetails(String movieId,String userId, String movieUri, String name);
    void loadVideo(String videoId);
    void loadPlayer(String error, String key);
    void loadDetails(Movie movie, Trailer trailer, Trailer trailers, String search);
}
