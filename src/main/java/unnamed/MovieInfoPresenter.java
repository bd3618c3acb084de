package unnamed;

/**
 * Movie info presenter
 */
public interface MovieInfoPresenter {
    /**
     * A null id reports an unexpected error without sending any request.
     */
    void loadMovieInfo(String id);
}
