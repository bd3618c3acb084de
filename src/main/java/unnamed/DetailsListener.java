/*
 * Callbacks an implementer receives: a visibility flag and a selected movie's id.
 */
package unnamed;

public interface DetailsListener {
    void onVisibilityChanged(boolean isVisible);

    void onMovieSelected(String movieId);
}
