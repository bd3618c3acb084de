/*
 * Loads showtimes for a theater detail screen and relays each stage to the view actions. onRetry
 * comes before the request and the date list is passed on when it arrives. Then onBack is followed
 * either by the data and a null query, or by the error text as the query.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class ShowtimeRequestPresenter implements ShowtimeRequestListener {
    final Context context;
    final ShowtimesRepository movieTimeRepository;
    final TheaterDetailView.TheaterDetailActions viewListener;

    public ShowtimeRequestPresenter(Context context, ShowtimesRepository movieTimeRepository,
                                    TheaterDetailView.TheaterDetailActions viewListener) {
        this.context = context;
        this.movieTimeRepository = movieTimeRepository;
        this.viewListener = viewListener;
    }


    @Override
    public void onShowtimesRequested(final String theaterId, final String movieId, String date) {
        viewListener.onRetry();

        // Arguments go in theaterId, movieId order with the movie-list callback type, unlike the
        // call in MovieTimesPresenter.
        movieTimeRepository.loadShowtimes(theaterId, movieId, date, new ShowtimesRepository.MovieShowtimesCallback() {
            @Override
            public void onDatesLoaded(List<CalendarDate> dateItemList) {
                viewListener.onItemsLoaded(dateItemList);
            }

            @Override
            public void onShowtimesLoaded(String currentServerDate, List<CalendarDate> dateItemList, List<Movie> movieList) {
                viewListener.onBack();
                viewListener.onTheaterData(currentServerDate, dateItemList, movieList);
                // onQueryChanged gets null on success and the error message on failure.
                viewListener.onQueryChanged(null);
            }

            @Override
            public void onError(String errorMessage) {
                viewListener.onBack();
                viewListener.onQueryChanged(errorMessage);
            }
        });
    }
}
