/*
 * Callbacks a presenter uses to give its screen a movie and share content.
 */
package unnamed;

import com.facebook.share.model.ShareOpenGraphContent;

public interface RateMovieView {
    void showMovie(Movie movie, boolean canRate);

    void setShareContent(ShareOpenGraphContent content);


}
