/*
 * Connects the rate-movie screen to the social API. Movie loads and rating submissions go to the
 * API with this object as the callback. The loaded movie and its share content go back to the
 * view.
 */
package unnamed;

import android.content.Context;

import com.facebook.share.model.ShareOpenGraphContent;

import unnamed.SocialApi.OnShareResult;
import unnamed.SocialApi.OnUserData;

public class RateMoviePresenter implements OnShareResult,
        OnUserData, RateMovieContract {
    final Context context;
    final RateMovieView view;
    final SocialApi api;

    public RateMoviePresenter(Context context, RateMovieView rateMovieView, SocialApi socialApi) {
        this.context = context;
        this.view = rateMovieView;
        this.api = socialApi;
    }

    @Override
    public void onError(ApiError error) {

    }

    @Override
    public void loadMovie(String movieId) {
        // The cast makes this object go to loadMovieDetail as an OnShareResult.
        api.loadMovieDetail(movieId, (OnShareResult) this);
    }

    @Override
    public void onRating(MovieRating ratings) {

    }

    @Override
    public void onMovieLoaded(Movie movie, boolean canRate) {
        // The can-rate flag travels with the movie so the view can decide whether star taps count.
        view.showMovie(movie, canRate);
    }

    @Override
    public void setShareContent(ShareOpenGraphContent content) {
        view.setShareContent(content);
    }

    @Override
    public void rateMovie(String movieId, String rate) {
        api.submitRating(movieId, rate, this);
    }

    @Override
    public void reset() {

    }

}
