/*
 * Drives the movie-times screen: a movie selection first loads the movie details, then its
 * showtimes, and each showtimes callback pushes dates, times, messages and the add-to-calendar
 * option to the view. Loading is shown once at the start and hidden by the callbacks that finish
 * the request (theaters, movies, errors, unavailable date); onDatesLoaded leaves it showing.
 * Analytics are sent from the same callbacks. The movie from the first step is captured by the
 * inner callback for its name and release date. A theater selection goes straight to the detail
 * repository with a completion that does nothing.
 */
package unnamed;

import com.facebook.share.model.ShareOpenGraphContent;

import java.text.ParseException;
import java.util.List;

public class MovieTimesPresenter implements MovieTimesListener {

    private final MovieTimesView viewListener;
    private final ShowtimesRepository movieTimeRepository;
    private final DetailContract theaterRepository;
    private final SocialApi movieRepository;


    public MovieTimesPresenter(MovieTimesView viewListener, ShowtimesRepository movieTimeRepository,
                               DetailContract theaterRepository, SocialApi movieRepository) {
        this.viewListener = viewListener;
        this.movieTimeRepository = movieTimeRepository;
        this.theaterRepository = theaterRepository;
        this.movieRepository = movieRepository;
    }


    @Override
    public void onMovieSelected(final String movieId, final String theaterId, final String date, final String source) {
        viewListener.showLoading();
        movieRepository.loadMovieDetail(movieId, new SocialApi.OnShareResult() {
            @Override
            public void setShareContent(ShareOpenGraphContent shareOpenGraphContent) {

            }

            @Override
            public void onMovieLoaded(final Movie movie, boolean shouldLetAddEventToCalendar) {
                // Showtimes are requested only after the movie arrives, because the result
                // handlers need the movie's name and release date.
                movieTimeRepository.loadShowtimes(movieId, theaterId, date, new ShowtimesRepository.ShowtimesCallback() {
                    @Override
                    public void onDatesLoaded(List<CalendarDate> dates) {
                        viewListener.showDates(dates);
                    }

                    @Override
                    public void onTheatersLoaded(List<CalendarDate> dates, List<Theater> theaters, String selectedDate) throws ParseException {
                        viewListener.showDates(dates);
                        viewListener.showTheaterMovieTimes(dates, theaters);
                        // The callback's selectedDate fills the helper's today parameter, and the
                        // originally requested date fills its selectedDate parameter.
                        sendMovieDetailInformationToAnalytics(selectedDate, dates, date, movie, theaters.size() > 0 ? true : false, source);
                        // The add-event option appears only when nothing is showing and the movie
                        // releases after the resolved date.
                        if (theaters.size() <= 0 && shouldShowCalendarOption(movie.getReleaseDate(), selectedDate))
                            viewListener.showAddEvent(movie);
                        viewListener.hideLoading();
                    }

                    @Override
                    public void onMoviesLoaded(List<CalendarDate> dates, List<TheaterFilter> sections, String selectedDate) throws ParseException {
                        viewListener.showDates(dates);
                        viewListener.showMovieTimes(dates, sections);
                        sendMovieDetailInformationToAnalytics(selectedDate, dates, date, movie, sections.size() > 0 ? true : false, source);
                        if (sections.size() <= 0 && shouldShowCalendarOption(movie.getReleaseDate(), selectedDate))
                            viewListener.showAddEvent(movie);
                        viewListener.hideLoading();
                    }

                    @Override
                    public void onDateNotAvailable(String today, String selectedDate) throws ParseException {
                        // Reuses onError with today's date string as the message, which also hides
                        // loading and tracks the movie with hasTheaters false.
                        onError(today);
                        if (shouldShowCalendarOption(movie.getReleaseDate(), selectedDate))
                            viewListener.showAddEvent(movie);
                    }

                    @Override
                    public void onError(String error) {

                        if (movie.getName() != null && !movie.getName().isEmpty()) {
                            AnalyticsHelper.trackMovieDetail(movie.getName(), movie.getGenreNames(), false, source);
                        }

                        viewListener.hideLoading();
                        viewListener.showMessage(error);
                    }
                });
            }

            @Override
            public void onError(ApiError errorCode) {
                viewListener.hideLoading();
                viewListener.showMessage(errorCode.getMessage());
            }
        });

    }

    /**
     * Tracks the movie view only when the resolved date is the first entry of the date list and
     * the request either named no date or named that same date, so a request for a later day is
     * not tracked. Expects dates to hold at least one entry.
     */
    private void sendMovieDetailInformationToAnalytics(String today, List<CalendarDate> dates, String selectedDate, Movie movie, boolean hasTheaters, String source) {
        // Log statistics
        if (today.equals(dates.get(0).getDate()) && (selectedDate == null || today.equals(selectedDate))) {
            // It's today and no date has been selected (or default)
            if (movie.getName() != null && !movie.getName().isEmpty())
                AnalyticsHelper.trackMovieDetail(movie.getName(), movie.getGenreNames(), hasTheaters, source);
        }
    }

    /**
     * True only for a non-null release date strictly after the clicked date; e.g. a release one
     * day after the clicked day gives true, the same day gives false. A ParseException propagates
     * to the showtimes callback, which declares it.
     */
    private boolean shouldShowCalendarOption(String strReleaseDate, String strClickedDate) throws ParseException {
        return strReleaseDate != null
                && DateParser.INSTANCE.parseDate(strReleaseDate).after(DateParser.INSTANCE.parseDate(strClickedDate));
    }

    @Override
    public void onTheaterSelected(Theater theater) {
        theaterRepository.loadItem(theater, new DetailContract.Completion() {
            @Override
            public void onComplete() {
                // Nothing so far
            }
        });
    }
}
