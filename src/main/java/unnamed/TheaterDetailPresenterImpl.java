/*
 * Carries out the theater detail presenter contract by calling the theater repository, the social
 * API and the account repository, and turns their asynchronous callbacks into calls on
 * TheaterDetailView. loadTheater registers this object as the ItemCallback, so its results return
 * through onItemChanged and onItemFailure. addFavorite and removeFavorite wrap repository
 * completions that call onShareTheater and onBackPressed on the view. playMovie sends the loaded
 * trailer to a player chosen by its provider string.
 */
package unnamed;

import android.content.Context;

public class TheaterDetailPresenterImpl implements DetailContract.ItemCallback, TheaterDetailPresenter {

    private final Context mContext;
    private final TheaterDetailView mTheaterDetailViewListener;
    private final DetailContract mTheaterRepository;
    private final SocialApi mMovieRepository;
    private final AccountContract mAccountRepository;

    public TheaterDetailPresenterImpl(Context context, TheaterDetailView theaterDetailView, SocialApi movieRepository, DetailContract theaterRepository, AccountContract accountRepository) {
        mContext = context;
        mTheaterRepository = theaterRepository;
        mMovieRepository = movieRepository;
        mAccountRepository = accountRepository;
        mTheaterDetailViewListener = theaterDetailView;
    }

    @Override
    public void loadTheater(String theaterId) {
        mTheaterRepository.loadItemDetail(theaterId, this);
    }

    @Override
    public void addFavorite(Theater theater) {
        mTheaterRepository.loadItem(theater, new DetailContract.Completion() {
            @Override
            public void onComplete() {
                mTheaterDetailViewListener.onShareTheater();
            }
        });
    }

    @Override
    public void removeFavorite(String theaterId) {
        mTheaterRepository.loadCompletion(theaterId, new DetailContract.Completion() {
            @Override
            public void onComplete() {
                // Once loadCompletion completes, the view is told to go back.
                mTheaterDetailViewListener.onBackPressed();
            }
        });
    }

    @Override
    public boolean isLoggedIn() {
        return mAccountRepository.isSignedIn();
    }

    @Override
    public void onItemChanged(Theater theater, boolean isRated) {
        // mContext is set only in the constructor, so this check skips the view only when the
        // presenter was built with a null context.
        if (mContext != null) {
            mTheaterDetailViewListener.onTheaterLoaded(theater, isRated);
        }
    }

    @Override
    public void onItemFailure(String error) {
        if (mContext != null) {
            mTheaterDetailViewListener.onShareMessage(error);
        }
    }

    @Override
    public void playMovie(final Movie movie, Trailer videoTrailer, Trailer imageTrailer, final String source) {
        mMovieRepository.fetchBookingSession(movie, videoTrailer, imageTrailer, source, new SocialApi.OnShareUser() {
            @Override
            public void onTrailerLoaded(Trailer trailer) {
                // The view is tracked for every loaded trailer, before the provider is checked.
                AnalyticsHelper.trackMovieViewed(movie.getId(), movie.getName(), source);
                // Providers are matched exactly and case-sensitively; a trailer from any other
                // provider shows nothing.
                if (trailer.getProvider().equals("Jwplayer")) {
                    mTheaterDetailViewListener.showTheaterInfo(trailer.getUrlMp4(), trailer.getJwPlayerAdUrl(), trailer.getJwPlayerAdType());
                } else if (trailer.getProvider().equals("YouTube")) {
                    mTheaterDetailViewListener.showError(trailer.getUrl());
                }

            }

            @Override
            public void onTrailerError(String error) {
                // The failure text reaches the host as a toast through showTitle.
                mTheaterDetailViewListener.showTitle(error);
            }
        });
    }
}
