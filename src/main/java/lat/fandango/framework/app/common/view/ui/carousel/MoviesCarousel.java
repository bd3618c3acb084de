/*
 * Shows movies as a horizontally paged carousel, with indicator dots and an "n of total" label,
 * and reports the movie in view and taps on a movie to a CarouselListener. setMovies rebuilds the
 * dots, resets the selection to the first movie and passes the list to a MoviesLoadHandler.
 * setupViewPager installs a MoviePagerAdapter in the SlowViewPager. Scroll callbacks turn the
 * pager position into an index modulo the dot count, so the dots, label and listener stay in step
 * as the position runs past the list. A Handler-driven runnable can advance one slow-animated page
 * at a time, holding off while the user has touched the pager within the last minute.
 */
package lat.fandango.framework.app.common.view.ui.carousel;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;
import unnamed.Movie;
import unnamed.MoviePagerAdapter;
import unnamed.MoviesLoadCallback;
import unnamed.MoviesLoadHandler;
import unnamed.MoviesView;

public class MoviesCarousel extends LinearLayout implements ViewPager.OnPageChangeListener, MoviesView, MoviePagerAdapter.OnMovieSelectedListener {

    /**
     * Gap between auto-advance ticks, and how long a touch on the pager holds off auto-advance,
     * both in milliseconds.
     */
    public static final int AUTO_ADVANCE_DELAY_MS = 5000;
    public static final int USER_SCROLL_TIMEOUT_MS = 60000;

    /**
     * Delay in milliseconds before the first auto-advance tick after startAutoInc.
     */
    private static final long CYCLE_SPEED = 1000;

    Context context;
    MoviesLoadCallback presenter;

    RelativeLayout contentLayout;
    LinearLayout pagerContainer;
    LinearLayout pagerDots;
    TextView textNumber;

    private SlowViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private float mOldOffset = 0;
    /**
     * -1 means no movie has been reported yet, so the next setSelectedPage always notifies the
     * listener.
     */
    private int virtualPosition = -1;
    private List<Movie> mMovies = new ArrayList<>();
    private CarouselListener mListener;

    public MoviesCarousel(Context context) {
        super(context);
        init(context);
    }

    public MoviesCarousel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoviesCarousel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.movies_carousel_header, this, true);

        this.presenter = new MoviesLoadHandler(this);
        this.contentLayout = (RelativeLayout) findViewById(R.id.content);
        this.pagerContainer = (LinearLayout) findViewById(R.id.pager_container);
        this.pagerDots = (LinearLayout) findViewById(R.id.pager_dots);
        this.textNumber = (TextView) findViewById(R.id.text_number);

        this.mViewPager = new SlowViewPager(this.context);
        this.mViewPager.addOnPageChangeListener(this);
    }

    public void setListener(CarouselListener listener) {
        this.mListener = listener;

    }

    public void setMovies(List<Movie> movies) {
        // Cleared first because setupPagerDots does nothing when dots already exist.
        this.pagerDots.removeAllViews();
        setupPagerDots(movies.size());
        this.mMovies = movies;
        // Reset so setSelectedPage(0) reports the new list's first movie even when the previous
        // selection was also index 0.
        this.virtualPosition = -1;
        setSelectedPage(0);
        this.presenter.onMoviesLoaded(movies);
    }

    /**
     * This only ever makes a view visible: true shows the dots, false shows the numeric label, and
     * neither branch hides the other view.
     */
    public void setDotsVisibility(boolean visible) {
        if (visible)
           this.pagerDots.setVisibility(VISIBLE);
        else
            this.textNumber.setVisibility(VISIBLE);
    }

    @Override
    public void setupViewPager(List<Movie> movies) {

        if (movies == null || movies.isEmpty() || movies.size() == 0) {
            return;
        }

        // Removing all views before adding the pager keeps a single pager in the container across
        // repeated calls.
        this.pagerContainer.removeAllViews();
        this.pagerContainer.addView(mViewPager);

        mPagerAdapter = new MoviePagerAdapter(this.context, movies, this);

        mViewPager.setAdapter(mPagerAdapter);
        // ViewPager treats a limit below 1 as 1, so one page on each side stays loaded.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setCurrentItem(0);
        // Called after positioning so later swipes and jumps animate at normal speed; setAdapter
        // has already moved to item 0 through the overridden setCurrentItem.
        mViewPager.disableSlowScroll();

        // No-op when setMovies already built the dots.
        setupPagerDots(movies.size());
        setupTextNumber(movies.size());
    }

    public void setupTextNumber(int pages) {
        this.textNumber.setText("1 " + this.getResources().getString(R.string.movies_carousel_of) + " " + pages);
    }

    @Override
    public void setupViewPagerLoadingState() {
        this.pagerContainer.removeAllViews();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The direction of travel and which side of the halfway point the offset is on decide the
        // selected page. With 4 dots, a swipe forward from position 3 whose offset goes 0.4 to 0.6
        // selects (3 + 1) % 4 = 0; dragging back from 0.6 to 0.4 selects 3 % 4 = 3.
        float deltaOff = positionOffset - mOldOffset;
        mOldOffset = positionOffset;
        if (deltaOff == 0) {
            return;
        }
        if (deltaOff > 0 && positionOffset > .5f) {
            setSelectedPage((position + 1) % this.pagerDots.getChildCount());
        } else if (deltaOff < 0 && positionOffset < .5f) {
            setSelectedPage(position % this.pagerDots.getChildCount());
        } else if (positionOffset == 0) {
            setSelectedPage(position % this.pagerDots.getChildCount());
        }
    }


    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Every dot shares one LayoutParams of square size with equal side margins, and only the first
     * starts filled.
     */
    private void setupPagerDots(int numDots) {

        if (this.pagerDots.getChildCount() > 0) {
            return;
        }

        int dotWidth = this.getResources().getDimensionPixelSize(R.dimen.pager_dots_side);
        int dotMargin = this.getResources().getDimensionPixelSize(R.dimen.half_standard_margin);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotWidth, dotWidth);
        params.rightMargin = dotMargin;
        params.leftMargin = dotMargin;

        for (int j = 0; j < numDots; j++) {
            View dot = new View(this.context);
            dot.setBackgroundResource(j == 0 ? R.drawable.xml_ic_pager_dot_full : R.drawable.xml_ic_pager_dot_empty);
            dot.setLayoutParams(params);
            this.pagerDots.addView(dot, j);
        }

    }

    private void setSelectedPage(int newVirtualPosition) {

        // The listener is only called when the index changes. If the call throws, for example
        // because no listener is set or the index is outside the movie list, the error is
        // swallowed and virtualPosition stays unchanged, so the next call retries. The dots and
        // label are updated either way.
        if (this.virtualPosition != newVirtualPosition) {

            try {
                this.mListener.onMovieChanged(this.mMovies.get(newVirtualPosition));
                virtualPosition = newVirtualPosition;
            } catch (Exception e) {
                //do nothing
            }
        }

        for (int i = 0; i < this.pagerDots.getChildCount(); i++) {
            int drawableResource = i == newVirtualPosition ? R.drawable.xml_ic_pager_dot_full : R.drawable.xml_ic_pager_dot_empty;
            this.pagerDots.getChildAt(i).setBackgroundResource(drawableResource);
        }

        // The label is 1-based: index 0 with 5 dots reads "1", the of-string, then "5".
        this.textNumber.setText((newVirtualPosition + 1) + " " + this.getResources().getString(R.string.movies_carousel_of) + " " + this.pagerDots.getChildCount());
    }

    /**
     * The slow factor must be on while setCurrentItem starts the smooth scroll, which multiplies
     * the animation duration by 8. It is switched off straight after, so user swipes keep normal
     * speed. The two-argument setCurrentItem is not overridden, so no offset is added here.
     */
    private void nextItem() {
        mViewPager.enableSlowScroll();
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        mViewPager.disableSlowScroll();
    }

    private void startAutoInc() {
        // Removing pending callbacks first keeps repeated calls from stacking parallel tick
        // chains.
        mAutoAdvanceHandler.removeCallbacks(mAutoAdvanceRunnable);
        mAutoAdvanceHandler.postDelayed(mAutoAdvanceRunnable, CYCLE_SPEED);
    }

    private final Handler mAutoAdvanceHandler = new Handler();
    private final Runnable mAutoAdvanceRunnable =
            new Runnable() {
                @Override
                public void run() {
                    // Advances only if the last touch is more than 60 s old; before any touch the
                    // stored time is 0, so ticks advance immediately. Each tick then reschedules
                    // itself 5 s later.
                    if (mViewPager.getLastUserscrollTime() + USER_SCROLL_TIMEOUT_MS < SystemClock.uptimeMillis()) {
                        nextItem();
                    }

                    mAutoAdvanceHandler.removeCallbacks(mAutoAdvanceRunnable);
                    mAutoAdvanceHandler.postDelayed(mAutoAdvanceRunnable, AUTO_ADVANCE_DELAY_MS);
                }
            };

    /**
     * Taps from the adapter are forwarded with shouldScroll set to false.
     */
    @Override
    public void onMovieSelected(Movie movie) {
        mListener.onMovieClicked(movie, false);
    }

    public interface CarouselListener {
        void onMovieClicked(Movie movie, boolean shouldScroll);

        void onMovieChanged(Movie movie);
    }

}
