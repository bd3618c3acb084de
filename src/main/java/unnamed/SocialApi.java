/*
 * Declares a data API for movies, showtimes, trailers, ratings, favorites, cities and the user
 * session, with session and connection state available through getSession and isConnected. Loads
 * are asynchronous: each method that takes a listener reports through one of the nested callback
 * interfaces. These mostly pair a result call with an error call, while OnDone pairs a start call
 * with a finish call. Several loads take cache and includeMovieTimes flags.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.facebook.share.model.ShareOpenGraphContent;

import java.util.ArrayList;
import java.util.List;

public interface SocialApi {

    interface OnShareUser {
        void onTrailerLoaded(Trailer trailer);
        void onTrailerError(String message);
    }

    interface OnUserData {
        void onRating(MovieRating movieRating);
    }

    interface OnStringPair {
        void onReview(String str);
        void onMessage(String str);
    }

    /**
     * Carries a movie with an authorization flag, Facebook Open Graph share content, or an
     * ApiError on failure.
     */
    interface OnShareResult {
        void onMovieLoaded(Movie movie, boolean isAuthorized);
        void setShareContent(ShareOpenGraphContent data);
        void onError(ApiError error);
    }

    interface OnDone {
        void onStart();
        void onFinish();
    }

    interface OnResultString {
        void onMoviesLoaded(@NonNull List<Movie> values);
        void onError(String mResults);
    }

    interface OnStringList {
        void onItemsLoaded(ArrayList<String> options);
        void onTitleLoaded(String error);
    }

    /**
     * OnSuccessStrings and OnSuccessLists have the same shape: each delivers an untyped
     * List<Object> or an error string.
     */
    interface OnSuccessStrings {
        void onSuccess(List<Object> options);
        void onError(String error);
    }

    interface OnSuccessLists {
        void onSuccess(List<Object> options);
        void onError(String error);
    }

    /**
     * Gathers three result streams (billboard, trailers and coming soon), each with its own
     * success, error and loading hooks, so one listener can serve loadMovies, loadCinemas and
     * loadMoviesForCity.
     */
    interface OnListResult {
        void showBillboard(List<Movie> options);
        void showBillboardError(String error);
        void hideTrailersLoading();
        void showTrailersError(String mResults);
        void showTrailers(List<Movie> options);
        void showComingSoon(List<Movie> options);
        void showComingSoonError(String error);
        void hideBillboardLoading();
    }
    interface OnUserOrString {
        void onError(String error);
        void onPerson(Person2 options);
    }
    FilterSelection getSession();
    void saveUsers(List<Option> cityOptions);
    void loadFavoriteLink(String memberId, String adId, OnStringPair listener);

    void disconnect();
    void connect();
    void refresh();
    void logout();

    void sync();
    void clearCache();
    void filterByGenres(List<String> memberIds);
    void saveUser(Option option);
    void removeUser(Option city);
    void loadUserRating(@NonNull String memberId, OnUserData listener);
    void loadMovies(boolean includeMovieTimes, boolean cache, OnListResult listener);

    void loadPlayingMovies(boolean cache, OnResultString listener);
    void loadWidgetMovies(boolean cache, OnResultString listener);
    void reset();
    void loadCinemas(OnListResult listener);
    void loadMoviesForCity(boolean includeMovieTimes, boolean cache, OnListResult listener);
    void loadTrailers(boolean cache, boolean includeMovieTimes, OnSuccessLists listener);
    void toggleFavorite(String originalAdId, String localidad, String idRecommendation, String mediaTypeId, OnDone listener);
    void checkFavorite(String movieId, OnDone listener);
    void loadComingSoon(boolean b, OnSuccessStrings listener);
    void loadImageUrls(String movieId, OnStringList listener);
    void submitRating(String movieId, String cf, OnUserData listener);
    void loadMovieDetail(String movieId, OnShareResult listener);
    void loadShowtimes(String movieId, OnUserOrString listener);
    void fetchBookingSession(Movie movie, Trailer prertrailer, Trailer trailer, String url, OnShareUser listener);
    boolean isConnected();
}
