/*
 * Declares the display operations behind the search screen: error and message feedback, the four
 * result sections, the search history, progress and the clear-history confirmation. SearchFragment
 * implements it and passes itself to its presenter, which therefore drives the screen only through
 * these calls.
 */
package unnamed;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public interface SearchView {

    void setLoadingVisible(boolean visible);

    void setErrorVisible(boolean visible);

    /**
     * A null error is allowed; SearchFragment hides its error layout in that case.
     */
    void showError(@Nullable String error, @DrawableRes int drawableRes);

    void showMessage(@Nullable String message);

    void showResults(ArrayList<PersonItem> personList, ArrayList<Movie2> movieList, ArrayList<TheaterHit> theaterList, ArrayList<NewsItem> newsList);

    void showTheaters(ArrayList<TheaterHit> theaterList);

    void showSearchHistory(List<SearchState> searchHistoryList);

    void setPersonLayoutVisible(boolean visible);

    void setNewsLayoutVisible(boolean visible);

    void setMoviesLayoutVisible(boolean visible);

    void setTheaterLayoutVisible(boolean visible);

    void setFindMoviesVisible(boolean visible);

    void showHeader(String event);

    void setSearchHistoryVisible(boolean visible);

    void showProgress();

    void hideProgress();

    void showClearHistoryDialog();
}
