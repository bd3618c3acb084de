/*
 * Connects a SearchDetailView to a SearchModel repository. Each method passes one request to the
 * repository and routes the result to the matching show method on the view. The only state is the
 * three references from the constructor, so results reach the view in whatever order the
 * repository delivers them.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class SearchDetailPresenterImpl implements SearchDetailPresenter{
    Context context;
    SearchDetailView view;
    SearchModel repository;

    public SearchDetailPresenterImpl(final Context context, final SearchDetailView view, final SearchModel repository) {
        this.context = context;
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void search(String query) {
        // The argument is the result type (the fragment passes mType), not the typed text. Each
        // loaded list goes to its own view method, and both plain messages and errors end up in
        // showMessage.
        repository.fetchTypeResults(query, new SearchModel.TypedResultsCallback() {
            @Override
            public void onPersonsLoaded(ArrayList<PersonItem> persons) {
                view.showPersons(persons);
            }

            @Override
            public void onMoviesLoaded(ArrayList<Movie2> movies) {
                view.showMovies(movies);
            }

            @Override
            public void onTheatersLoaded(ArrayList<TheaterHit> theaters) {
                view.showTheaters(theaters);
            }

            @Override
            public void onNewsLoaded(ArrayList<NewsItem> news) {
                view.showNews(news);
            }

            @Override
            public void onMessage(String message) {
                view.showMessage(message);
            }

            // Errors are passed to the view as a message.
            @Override
            public void onError(String message) {
                view.showMessage(message);
            }
        });
    }

    @Override
    public void showTypeTitle(final String type) {
        // Only "person_type" and "movie_type" produce a title; other types leave the title
        // unchanged. A null type throws on equals.
        if(type.equals("person_type")) {
            view.showTitle(context.getString(R.string.search_result_person));
        }

        if(type.equals("movie_type")) {
            view.showTitle(context.getString(R.string.search_result_movie));
        }
    }


    @Override
    public void loadSearchQuery() {
        // The callback's onError carries the current query string, which becomes the view's query.
        repository.deliverQuery(new SearchModel.ErrorCallback() {
            @Override
            public void onError(final String query) {
                view.setQuery(query);
            }
        });
    }

    @Override
    public void saveHistoryItem(SearchHistoryItem searchHistoryItem) {
        // History items from this screen are saved with a null query.
        repository.saveValue(null, searchHistoryItem);
    }

    @Override
    public void clearHistory() {
        // Clearing history here means asking the repository to reload.
        repository.reload();
    }

    @Override
    public void selectTheater(TheaterHit theaterHit) {
        repository.toggleFavorite(theaterHit);
    }
}
