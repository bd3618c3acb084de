/*
 * Loads the home screen's data from five repositories and pushes it to a HomeView3. Each loader
 * turns its flag into a forced refresh and reports through callbacks: movies feed the list, the
 * carousel and the error panel, theaters are trimmed to three, news to six and gift cards to
 * twenty. Showtimes need both the movie load and the theater load, so whichever finishes second
 * starts showMovie, which tries up to three theaters in turn. Selecting a gift card either builds
 * a gift card URL with a fetched nonce or falls back to a booking link.
 */
package unnamed;

import android.util.Base64;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePresenterImpl2 implements ShowtimeDetailView {
    private final HomeView3 mView;
    private final DetailContract mTheaterRepository;
    private final SocialApi mMovieRepository;
    private final NewsRepository mNewsRepository;
    private final ShowtimesRepository mMovieTimeRepository;
    private final GiftCardRepository mGiftCardRepository;

    /**
     * Both flags are reset when their load starts and set in its success callback. Together with
     * mFirstMovie they let the later of the two loads start the showtimes lookup.
     */
    private Movie mFirstMovie = null;
    private boolean mTheaterLoaded = false;
    private boolean mMovieLoaded = false;
    /**
     * Theaters in the order showMovie walks them. showMovie indexes this list, so a theater load
     * must have succeeded before showMovie runs.
     */
    private List<Theater> mFirstTheaters;
    /**
     * Index of the theater being tried. It goes up on each showtimes error and goes back to 0 on
     * success or when the limit is reached.
     */
    private int countTheater = 0;
    private Movie mMovie;

    public HomePresenterImpl2(HomeView3 homeView3, DetailContract theaterRepository, SocialApi movieRepository, NewsRepository newsRepository, ShowtimesRepository movieTimeRepository, GiftCardRepository giftCardRepository) {
        mView = homeView3;
        mTheaterRepository = theaterRepository;
        mMovieRepository = movieRepository;
        mNewsRepository = newsRepository;
        mMovieTimeRepository = movieTimeRepository;
        mGiftCardRepository = giftCardRepository;
    }

    /**
     * Logs out and reconnects the movie repository, drops the shared MovieFilter list and count,
     * and refreshes or clears the other repositories. Nothing is reloaded into the view here.
     */
    @Override
    public void clear() {
        mMovieRepository.logout();

        if (MovieFilter.movies != null) {
            MovieFilter.movies = null;
        }

        MovieFilter.filterCount = 0;
        mMovieRepository.connect();
        mTheaterRepository.refresh();
        mGiftCardRepository.clearCache();
        mNewsRepository.refresh();
    }

    /**
     * Loads theaters. When reload is true the repository is reset and the opposite flag is passed
     * to loadItems. The list is sorted by the favorite category, and its first three are shown
     * with see-all when more exist; for example, five theaters show three plus the link. It is
     * then re-sorted by the selling category and stored for showMovie.
     */
    @Override
    public void setDistanceEnabled(boolean reload) {
        mView.setNewsLoading(true);
        final boolean forceRefresh = reload;

        if (forceRefresh) {
            mTheaterRepository.reset();
        }

        mTheaterLoaded = false;
        mTheaterRepository.loadItems(!forceRefresh, new DetailContract.ItemListCallback() {
            @Override
            public void onItemsLoaded(List<Theater> theaters, boolean isLimit) {
                mView.setNewsLoading(false);

                mFirstTheaters = TheaterUtils.sortByCategory(theaters, DetailContract.ButtonState.FAVORITE);
                mView.showTheaters(AppUtils.takeFirst(mFirstTheaters, 3), mFirstTheaters.size() > 3);

                mFirstTheaters = TheaterUtils.sortByCategory(mFirstTheaters, DetailContract.ButtonState.SELLING);
                mTheaterLoaded = true;

                if (mMovieLoaded && mFirstMovie != null) {
                    showMovie(mFirstMovie);
                }
            }

            @Override
            public void onItemsError(String errorMessage) {
                mView.setNewsLoading(false);
                mView.hideTheaters(errorMessage);
            }
        });
    }

    @Override
    public void showTheater(Theater theater) {
        mTheaterRepository.loadItem(theater, new DetailContract.Completion() {
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Clears the news cache first when forced. At most six stories are shown, and the flag is set
     * when the source had more. For example, ten stories show six with the flag, while exactly six
     * show without it.
     */
    @Override
    public void setTimeEnabled(boolean forceRefresh) {
        if (forceRefresh) {
            mNewsRepository.clearCache();
        }

        mNewsRepository.getNews(new NewsRepository.NewsCallback() {
            @Override
            public void onSuccess(News news) {
                List<NewsStory> newsList = AppUtils.takeFirst(news.getNewsList(), 6);
                boolean hasMoreData = newsList.size() < news.getNewsList().size();

                mView.showNews(newsList, hasMoreData, news.getDeepLinkNewsStoryUrl());
            }

            @Override
            public void onError(String errorMessage) {
                mView.hideNews(errorMessage);
            }
        });
    }

    /**
     * Loads movies now playing. When refresh is true, setContentVisible(true) is sent first and
     * setContentVisible(false) after either outcome. An empty list goes to showError. Otherwise
     * the first nine fill the list, the non-promo pick fills the carousel, and its first movie is
     * kept. If theaters have already loaded, that movie goes straight to showMovie.
     */
    @Override
    public void setLoading(final boolean refresh) {
        if (refresh) {
            mMovieRepository.refresh();
            mView.setContentVisible(true);
        }

        mMovieLoaded = false;
        mMovieRepository.loadPlayingMovies(!refresh, new SocialApi.OnResultString() {
            @Override
            public void onMoviesLoaded(List<Movie> movies) {

                if (refresh) {
                    mView.setContentVisible(false);
                }

                if (movies.size() <= 0) {
                    mView.showError("");
                } else {
                    List<Movie> firstMovies = AppUtils.takeFirst(movies, 9);
                    boolean isFull = firstMovies.size() < movies.size();

                    mView.showMovies(firstMovies, isFull);

                    List<Movie> movieListShow = MovieFilter.takeNonPromoMovies(movies, 5);

                    mView.showCarousel(movieListShow);
                    mView.setTheatersLoading(false);

                    mMovieLoaded = true;

                    if (movieListShow.size() > 0) {
                        if (mTheaterLoaded) {
                            showMovie(movieListShow.get(0));
                        }

                        mFirstMovie = movieListShow.get(0);
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {

                if (refresh) {
                    mView.setContentVisible(false);
                }

                mView.setTheatersLoading(false);
                mView.showError(errorMessage);
            }
        });
    }

    /**
     * Asks for showtimes of the movie at theater countTheater, trying at most min(3, list size)
     * theaters. On error it moves to the next theater and calls itself again; once past the limit
     * it resets and calls showMovieDetails. Example: with two theaters the limit is 2, so an error
     * at index 0 retries index 1, and a second error ends in showMovieDetails. An empty list makes
     * no request.
     */
    @Override
    public void showMovie(Movie movie) {

        int countStep = 3;

        if (countStep > mFirstTheaters.size()) {
            countStep = mFirstTheaters.size();
        }

        final int _countStep = countStep;
        mMovie = movie;

        if (mFirstTheaters.size() > 0) {
            mMovieTimeRepository.loadShowtimes(mMovie.getId(), mFirstTheaters.get(countTheater).getId(), null, new ShowtimesRepository.MovieShowtimesCallback() {
                @Override
                public void onShowtimesLoaded(String responseString, List<CalendarDate> calendarData2s, List<Movie> movies2) {
                    Theater theater = mFirstTheaters.get(countTheater);

                    mView.hideShowtimesLoading();
                    // Only the first movie in the response is shown, so the response must hold at
                    // least one.
                    mView.showShowtimes(theater, AppUtils.formatCompactNumberText(theater.getDistance(), 0), movies2.get(0));

                    countTheater = 0;
                }

                @Override
                public void onDatesLoaded(List<CalendarDate> calendarData2s) {

                }

                @Override
                public void onError(String errorMessage) {
                    countTheater++;

                    // Try the next nearby theater until the limit is reached
                    if (countTheater < _countStep) {
                        showMovie(mMovie);
                    } else {
                        countTheater = 0;
                        mView.showMovieDetails(mMovie, errorMessage);
                    }
                }
            });
        }
    }

    /**
     * A forced load refreshes the repository first. At most twenty cards are shown, and false is
     * always passed as the see-all flag.
     */
    @Override
    public void setAffiliateEnabled(boolean reload) {
        if (reload) {
            mGiftCardRepository.refresh();
        }

        mGiftCardRepository.getAllGiftCards(!reload, new GiftCardRepository.GiftCardsCallback() {
            @Override
            public void onGiftCards(List<GiftCard> giftCards) {
                List<GiftCard> cards = AppUtils.takeFirst(giftCards, 20);
                cards.size();
                giftCards.size();
                mView.showGiftCards(cards, false);
            }

            @Override
            public void onError(String errorMessage) {
                mView.hideGiftCards(errorMessage);
            }
        });
    }

    /**
     * If the stored profile has both an id and an access token, it fetches a nonce and opens the
     * gift card page. Otherwise the id goes straight to openBooking. A failure while building the
     * URL shows a generic error.
     */
    @Override
    public void showMessage(final String id) {

        UserProfile location = mGiftCardRepository.getLocation();

        if (location != null && location.getAccessToken() != null && location.getId() != null) {

            mGiftCardRepository.fetchNonce(location.getId(), location.getAccessToken(), new GiftCardRepository.NonceCallback() {
                @Override
                public void onNonce(String url, String cardId, String nonce) {

                    try {
                        // The card id is wrapped as a one-element JSON array holding an object
                        // under key c, then Base64-encoded for the first placeholder.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("c", id);

                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(jsonObject);
                        String paramO = _encodeParam(jsonArray.toString());
                        // In String.format each %% becomes one literal percent sign. The two %s
                        // take the encoded array and the nonce, in that order.
                        String formatUrl = "?o=%s%%26d=m%%26t=%s";
                        url = url + String.format(formatUrl, paramO, nonce);

                        mView.openGiftCard(cardId, url);

                    } catch (Exception e) {
                        mView.showGiftCardsError("Error");
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    mView.showGiftCardsError(errorMessage);
                }
            });

        } else {
            mView.openBooking(id);
        }
    }

    /**
     * Uses the platform default charset. Base64.DEFAULT ends the output with a newline, which trim
     * removes before the value goes into the URL.
     */
    private String _encodeParam(String param) {
        byte[] paramByte = param.getBytes();
        String paramEncoded = Base64.encodeToString(paramByte, android.util.Base64.DEFAULT);
        return paramEncoded.trim();
    }
}
