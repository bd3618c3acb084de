package unnamed;

import android.support.annotation.NonNull;

import com.facebook.share.model.ShareOpenGraphContent;

import java.util.ArrayList;
import java.util.List;

public interface SocialApi {

    interface OnShareUser {
        void onTrailerLoaded(Trailer trailer);
        void onError(String message);
    }

    interface OnUserData {
        void onRatingLoaded(MovieRating movieRating);
    }

    interface OnStringPair {
        void onSuccess(String str);
        void onError(String str);
    }

    interface OnShareResult {
        void onMovieLoaded(Movie movie, boolean isAuthorized);
        void onShareContentReady(ShareOpenGraphContent data);
        void onError(ApiError error);
    }

    interface OnDone {
        void onSuccess();
        void onFailure();
    }

    interface OnResultString {
        void onMoviesLoaded(@NonNull List<Movie> values);
        void onError(String mResults);
    }

    interface OnStringList {
        void onOptionsLoaded(ArrayList<String> options);
        void onError(String error);
    }

    interface OnSuccessStrings {
        void onItemsLoaded(List<Object> options);
        void onError(String error);
    }

    interface OnSuccessLists {
        void onItemsLoaded(List<Object> options);
        void onError(String error);
    }

    interface OnListResult {
        void onMoviesLoaded(List<Movie> options);
        void onError(String error);
        void onEmpty();
        void onRefreshError(String mResults);
        void onMoviesRefreshed(List<Movie> options);
        void onMoviesCached(List<Movie> options);
        void onCacheError(String error);
        void onLoading();
    }
    interface OnUserOrString {
        void onError(String error);
        void onPersonLoaded(Person2 options);
    }
    SessionStore getSession();
    void saveUsers(List<Option> cityOptions);
    void updateMember(String memberId, String adId, OnStringPair listener);

    void disconnect();
    void connect();
    void refresh();
    void logout();

    void sync();
    void clearCache();
    void removeUsers(List<String> memberIds);
    void saveUser(Option option);
    void removeUser(Option city);
    void loadRating(@NonNull String memberId, OnUserData listener);
    void loadMovies(boolean getMe, boolean sync, OnListResult listener);

    void refreshMovies(boolean force, OnResultString listener);
    void getMovies(boolean getMe, OnResultString listener);
    void reset();
    void fetchMovies(OnListResult listener);
    void reloadMovies(boolean force, boolean sync, OnListResult listener);
    void loadLists(boolean getMe, boolean sync, OnSuccessLists listener);
    void sendRecommendation(String originalAdId, String localidad, String idRecommendation, String mediaTypeId, OnDone listener);
    void postMovie(String movieId, OnDone listener);
    void loadItems(boolean b, OnSuccessStrings listener);
    void loadMovieOptions(String movieId, OnStringList listener);
    void rateMovie(String movieId, String cf, OnUserData listener);
    void shareMovie(String movieId, OnShareResult listener);
    void loadPerson(String movieId, OnUserOrString listener);
    void shareTrailer(Movie movie, Trailer prertrailer, Trailer trailer, String url, OnShareUser listener);
    boolean isConnected();
}
