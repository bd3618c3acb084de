/*
 * Turns details-screen requests into SocialApi calls and passes each callback's result straight to
 * a MovieDetailView. The only state is three final references set in the constructor. loadMovie
 * and loadVideo do nothing when the context is null. The other three methods call the repository
 * whatever the context is. loadMovie starts two separate requests one after the other, and nothing
 * here sets an order between their callbacks.
 */
package unnamed;

import android.content.Context;

import com.facebook.share.model.ShareOpenGraphContent;

/**
 * Details presenter implementation
 */
public class DetailsPresenterImpl implements DetailsPresenter {
    final MovieDetailView view;
    final SocialApi repository;
    final Context context;

    /**
     * Constructor
     * @param context context
     * @param view view
     * @param repository social external repository
     */
    public DetailsPresenterImpl(Context context, MovieDetailView view, SocialApi repository) {
        this.view = view;
        this.repository = repository;
        this.context = context;
    }

    @Override
    public void loadMovie(String movieId) {
        // A null context turns the whole call into a no-op, so neither the details nor the rating
        // request is made.
        if (context != null) {
            // Only the loaded Movie reaches the view; the detailFragmentOpened flag is ignored.
            repository.loadMovieDetail(movieId, new SocialApi.OnShareResult() {
                @Override
                public void onMovieLoaded(Movie f, boolean detailFragmentOpened) {
                    view.showMovieDetails(f);
                }

                @Override
                public void onError(ApiError error) {
                    // Only the error's message text is passed on, not the ApiError itself.
                    view.showMessage(error.getMessage());
                }

                // The repository's share content is discarded here.
                @Override
                public void setShareContent(ShareOpenGraphContent content) {

                }


            });

            // Starts right after the details request without waiting for it, so the two results
            // can reach the view independently.
            repository.loadUserRating(movieId, new SocialApi.OnUserData() {
                @Override
                public void onRating(MovieRating rating) {
                    // The average is turned into text, so 4.5 becomes "4.5", and that text goes to
                    // the view through showError.
                    String votes = Double.toString(rating.getAverage());
                    view.showError(votes);
                }
            });
        }
    }

    @Override
    public void loadTrailerDetails(String movieId, String userId, String movieUri, String name) {
        // All four arguments are passed unchanged to toggleFavorite. The loading indicator is
        // shown on onStart and hidden on onFinish, so whether it goes away depends on the
        // repository calling both.
        repository.toggleFavorite(movieId, userId, movieUri, name, new SocialApi.OnDone() {
            @Override
            public void onStart() {
                view.showLoading();
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void loadVideo(String videoId) {
        if (context != null) {
            // Playback is triggered on onStart, not on completion. The onFinish callback is left
            // empty.
            repository.checkFavorite(videoId, new SocialApi.OnDone() {
                @Override
                public void onStart() {
                    view.onPlayTrailer();
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    @Override
    public void loadPlayer(String error, String key) {
        // Both strings are passed in the same order. A review result opens the review, and any
        // message is shown as text.
        repository.loadFavoriteLink(error, key, new SocialApi.OnStringPair() {
            @Override
            public void onReview(String user) {
                view.openReview(user);
            }

            @Override
            public void onMessage(String message) {
                view.showMessage(message);
            }
        });
    }

    @Override
    public void loadDetails(Movie movie, Trailer trailer, Trailer trailers, String search) {
        // Every argument is forwarded unchanged. A loaded Trailer is shown as a showtime, and the
        // error callback's string is handed to openTickets.
        repository.fetchBookingSession(movie, trailer, trailers, search, new SocialApi.OnShareUser() {
            @Override
            public void onTrailerLoaded(Trailer user) {
                view.showShowtime(user);
            }

            @Override
            public void onTrailerError(String url) {
                view.openTickets(url);
            }
        });
    }
}
