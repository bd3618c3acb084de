/*
 * Drives the main search screen through a SearchView. search sets the find-movies and history
 * flags from the query and the stored count, shows progress, and asks the repository to search.
 * When results arrive it picks each section's layout flag from the list sizes and the type, then
 * hands all four lists to the view. The other methods forward to the repository or ask the view
 * for a dialog. The only state is the three final references.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class SearchPresenterImpl implements SearchPresenter {

    final Context context;
    final SearchView resultsView;
    final SearchModel repository;

    public SearchPresenterImpl(final Context context, final SearchView resultsView, final SearchModel repository) {
        this.context = context;
        this.resultsView = resultsView;
        this.repository = repository;
    }

    @Override
    public void search(final String query, final String type) {
        // Three cases: a non-empty query sets both flags true. An empty or null query with stored
        // history sets find-movies true, sets history false and shows the history list. Otherwise
        // find-movies is false and history true.
        if (query != null && (!query.equals(""))) {
            resultsView.setFindMoviesVisible(true);
            resultsView.setSearchHistoryVisible(true);
        } else if (repository.getCount() > 0) {
            resultsView.setFindMoviesVisible(true);
            resultsView.setSearchHistoryVisible(false);
            showSearchHistory();
        } else {
            resultsView.setFindMoviesVisible(false);
            resultsView.setSearchHistoryVisible(true);
        }
        resultsView.showProgress();

        repository.search(query, new SearchModel.SearchCallback() {
            @Override
            public void onResultsLoaded(final ArrayList<PersonItem> persons, final ArrayList<Movie2> movies, final ArrayList<TheaterHit> theaters, final ArrayList<NewsItem> news) {
                // Persons: more than 6 with a type other than track_news sets the layout and
                // loading flags false. 1 to 6 sets layout false and loading true. Zero, or the
                // news type, sets layout true. Example: 3 persons for a movie search gives layout
                // false and loading true.
                if (persons.size() > 6 && !type.equals(context.getString(R.string.track_news))) {
                    resultsView.setPersonLayoutVisible(false);
                    resultsView.setLoadingVisible(false);
                } else {
                    if (persons.size() > 0 && !type.equals(context.getString(R.string.track_news))) {
                        resultsView.setPersonLayoutVisible(false);
                        resultsView.setLoadingVisible(true);
                    } else {
                        resultsView.setPersonLayoutVisible(true);
                    }
                }
                // Movies follow the same thresholds, with the error flag in place of loading.
                if (movies.size() > 6 && !type.equals(context.getString(R.string.track_news))) {
                    resultsView.setMoviesLayoutVisible(false);
                    resultsView.setErrorVisible(false);
                } else {
                    if (movies.size() > 0 && !type.equals(context.getString(R.string.track_news))) {
                        resultsView.setMoviesLayoutVisible(false);
                        resultsView.setErrorVisible(true);
                    } else {
                        resultsView.setMoviesLayoutVisible(true);
                    }
                }

                // News reverses the type test: only a non-empty list under the track_news type
                // passes false.
                if (news.size() > 0 && type.equals(context.getString(R.string.track_news))) {
                    resultsView.setNewsLayoutVisible(false);
                } else {
                    resultsView.setNewsLayoutVisible(true);
                }


                // Theaters pass false only when some exist and the type is not track_news.
                if (theaters.size() > 0 && !type.equals(context.getString(R.string.track_news))) {
                    resultsView.setTheaterLayoutVisible(false);
                } else {
                    resultsView.setTheaterLayoutVisible(true);
                }


                // The progress indicator is hidden only after the results have been handed to the
                // view.
                resultsView.showResults(persons, movies, theaters, news);
                resultsView.hideProgress();
            }

            @Override
            public void onErrorResource(String error, int shouldClear) {
                resultsView.hideProgress();
                resultsView.showError(error, shouldClear);
            }

            @Override
            public void onError(String error) {
                // A null error leaves the progress indicator as it is but still reaches
                // showMessage.
                if (error != null) {
                    resultsView.hideProgress();
                }
                resultsView.showMessage(error);
            }
        });
    }

    @Override
    public void loadSearchQuery() {
        repository.deliverQuery(new SearchModel.ErrorCallback() {
            @Override
            public void onError(final String query) {
                // The callback's onError carries the current query, which becomes the header.
                resultsView.showHeader(query);
            }
        });
    }

    @Override
    public void loadTheaters(final boolean refresh) {

        repository.loadTheaters(refresh, new SearchModel.TheatersCallback() {
            @Override
            public void onTheatersLoaded(final ArrayList<TheaterHit> theaters) {
                resultsView.showTheaters(theaters);
            }
        });


    }

    @Override
    public void saveSearchHistory(final String query, final SearchHistoryItem historyItem) {
        repository.saveValue(query, historyItem);
    }

    @Override
    public void showSearchHistory() {
        // The section flags change only when history exists, but the favorites list is handed to
        // the view in every case.
        if (repository.getCount() > 0) {
            resultsView.setFindMoviesVisible(true);
            resultsView.setSearchHistoryVisible(false);
        }
        resultsView.showSearchHistory(repository.getFavorites());
    }

    @Override
    public void refreshView() {
        resultsView.showClearHistoryDialog();
    }

    @Override
    public void clearSearchHistory() {
        // After the cache is cleared, the flags go back to the same state as the no-history case
        // in search.
        repository.clearCache();
        resultsView.setFindMoviesVisible(false);
        resultsView.setSearchHistoryVisible(true);

    }

    @Override
    public void resetSearch() {
        repository.reload();

    }

    @Override
    public void selectTheater(final TheaterHit theaterHit) {
        repository.toggleFavorite(theaterHit);
    }

}
