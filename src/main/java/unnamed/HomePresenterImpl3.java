/*
 * Loads the home screen's billboard, trailer and coming-soon lists from SocialApi and passes lists
 * or messages to a MoviesPresenter held as view. It also implements the repository's OnListResult
 * and OnShareUser callbacks, so the repository can push lists, errors and booking results straight
 * into the show*, hide* and onTrailer* methods. Each set*Loading method first calls refresh, sync
 * or reset when loading is true, then requests the list. An empty list produces a message taken
 * from StringProvider instead of a list. Billboard and coming-soon lists get ads from AdProvider,
 * and trailers get trailer ads, but only on some of these paths.
 */
package unnamed;

import java.util.List;

/**
 * Home Presenter implementation
 */
public class HomePresenterImpl3 implements SocialApi.OnListResult,
        SocialApi.OnShareUser, HomeView4 {
    final SocialApi repository;
    final MoviesPresenter view;
    /**
     * Used only by clearConfig, which passes it null.
     */
    private AdResultListener configManager;
    private StringProvider provider;

    /**
     * constructor
     *
     * @param view          view
     * @param provider      String provider
     * @param config        configuration
     * @param repository    social external repository
     */
    public HomePresenterImpl3(MoviesPresenter view, SocialApi repository,
                              StringProvider provider, AdResultListener config) {
        this.provider = provider;
        this.repository = repository;
        this.view = view;
        this.configManager = config;
    }

    @Override
    public void clearConfig() {
      configManager.onResult(null);
    }

    @Override
    public void setBillboardLoading(boolean loading) {
        // A true flag triggers refresh before the load. The load then receives !loading, so true
        // becomes false and false becomes true.
        if ((loading)) repository.refresh();

        repository.loadPlayingMovies(!loading, new SocialApi.OnResultString() {
            @Override
            public void onMoviesLoaded(List<Movie> result) {
                // Null or empty gives the billboard error. Otherwise the cached filter runs first
                // and ads are inserted after it, so the ads themselves are never filtered.
                if ((result == null || result.size() == 0)) {
                    view.showError(provider.getString(R.string.error_billboard_size));
                }else {
                    view.showComingSoon(AdProvider.Companion.addAds(MovieFilter.applyCachedFilter(result)));
                }
            }

            @Override
            public void onError(String error) {
                view.showError(error);
            }
        });
    }

    @Override
    public void setTrailersLoading(boolean loading) {
        // The flags passed to loadTrailers are always false and true, whatever loading is.
        if ((loading)) repository.sync();

        repository.loadTrailers(false, true,new SocialApi.OnSuccessLists() {
            @Override
            public void onSuccess(List<Object> result) {
                // An empty list shows the trailers message. Otherwise the list is shown as
                // received, without the trailer ads that showTrailers adds.
                if ((result.size() == 0)) {
                    view.showTopRatedMessage(provider.getString(R.string.error_trailers_size));
                } else
                    view.showTopRated(result);
            }

            @Override
            public void onError(String error) {
                // The error text for trailers is routed to openTickets, not to a message view.
                view.openTickets(error);
            }
        });
    }

    @Override
    public void showDetails(Movie movie, Trailer listmovies, Trailer listActors, String movieNumber) {
        // Passing this routes the results to onTrailerLoaded and onTrailerError below.
        repository.fetchBookingSession(movie, listmovies, listActors, movieNumber, this);
    }

    @Override
    public void setComingSoonLoading(boolean loading) {
        // A true flag triggers reset before the load, which again receives !loading.
        if ((loading)) repository.reset();

        repository.loadComingSoon(!loading, new SocialApi.OnSuccessStrings() {

            @Override
            public void onSuccess(List<Object> result) {
                if ((result.size() == 0)) {
                    // An empty result shows the coming-soon message. A non-empty one is shown
                    // without ads, unlike the showComingSoon path.
                    view.showMessage(provider.getString(R.string.error_comingsoon_size));
                } else
                    view.showMovies(result);
            }

            @Override
            public void onError(String error) {
                view.showMessage(error);
            }
        });
    }

    @Override
    public void showBillboard(List<Movie> result) {
        // A pushed billboard goes through the same null and empty check as the loader callback,
        // but skips the cached filter.
        if ((result == null || result.size() == 0)) {
            view.showError(provider.getString(R.string.error_billboard_size));
        }
        else {
            view.showComingSoon(AdProvider.Companion.addAds(result));
        }
    }

    @Override
    public void showTrailers(List<Movie> result) {
        // Pushed trailers get addTrailerAds rather than addAds.
        if ((result.size() == 0)) {
            view.showTopRatedMessage(provider.getString(R.string.error_trailers_size));
        }
        else {
            view.showTopRated(AdProvider.Companion.addTrailerAds(result));
        }
    }

    @Override
    public void showComingSoon(List<Movie> movies) {
        // Pushed coming-soon movies get ads, while the loader callback path does not add them.
        if ((movies.size() == 0)) {
            view.showMessage(provider.getString(R.string.error_comingsoon_size));
        } else
            view.showMovies(AdProvider.Companion.addAds(movies));
    }

    @Override
    public void showBillboardError(String error) {
        // Each list's error text goes to the view message method that list uses for its empty
        // case.
        view.showError(error);
    }

    @Override
    public void showTrailersError(String error) {
        view.showTopRatedMessage(error);
    }

    @Override
    public void showComingSoonError(String user) {
        view.showMessage(user);
    }

    @Override
    public void onTrailerError(String error) {
        // Booking errors from showDetails are handed to openTickets.
        view.openTickets(error);
    }

    @Override
    public void hideBillboardLoading() {
        // Both hide callbacks clear the matching list in the view.
        view.clearMovies();
    }

    @Override
    public void hideTrailersLoading() {
        view.clearTopRated();
    }

    @Override
    public void onTrailerLoaded(Trailer user) {
        // A loaded booking session opens the showtimes screen.
        view.openShowtimes(user);
    }
}
