/*
 * ViewPager that uses reflection to swap in a Scroller whose animation duration is multiplied by a
 * settable factor, and that records when it was last touched. Only the single-argument constructor
 * installs that scroller. setCurrentItem(int) wraps the index modulo the adapter's count. It adds
 * 100 times the provider's page count when the adapter implements PageCountProvider.
 */
package lat.fandango.framework.app.common.view.ui.carousel;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class SlowViewPager extends ViewPager {

    public class SlowScroller extends Scroller {
        private final static int SLOW_FACTOR = 8;

        /**
         * Starts at 8, so scrolls are slow until disableSlowScroll sets the factor to 1.
         */
        private double mScrollFactor = SLOW_FACTOR;

        public SlowScroller(Context context) {
            super(context);
        }

        public SlowScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setScrollFactor(double scrollFactor) {
            mScrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                int duration) {
            // For example, a 250 ms scroll with factor 8 runs for 2000 ms.
            super.startScroll(startX, startY, dx, dy,
                    (int) (duration *  mScrollFactor));
        }

        void enableSlowScroll() {
            mScrollFactor = (double) SLOW_FACTOR;
        }

        void disableSlowScroll() {
            mScrollFactor = 1;
        }
    }

    public interface PageCountProvider {
        int getPageCount();
    }

    private SlowScroller mScroller;

    private long mLastTouch;
    @Override public boolean onTouchEvent(MotionEvent ev) {
        // Every touch event, including taps and moves, updates the time that auto-advance checks.
        mLastTouch = SystemClock.uptimeMillis();
        return super.onTouchEvent(ev);
    }

    public long getLastUserscrollTime() {
        return mLastTouch;
    }

    public SlowViewPager(Context context) {
        super(context);
        try {
            // Reads ViewPager's private scroller and interpolator fields so the replacement keeps
            // the stock easing. If any step fails, the exception is swallowed, the stock scroller
            // stays in place and mScroller remains null.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class
                    .getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            mScroller = new SlowScroller(getContext(),
                    (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
            //do nothing
        }
    }

    public void enableSlowScroll() {
        mScroller.enableSlowScroll();
    }

    public void disableSlowScroll() {
        mScroller.disableSlowScroll();
    }

    public SlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        // Goes through the overridden setCurrentItem, so the page-count offset is applied from the
        // start.
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        // With a count of 5 and a provider page count of 5, item 7 becomes 500 + 7 % 5 = 502.
        super.setCurrentItem(getOffsetAmount() + (item % getAdapter().getCount()));
    }

    private int getOffsetAmount() {
        if (getAdapter() instanceof PageCountProvider) {
            return ((PageCountProvider) getAdapter()).getPageCount() *100;
        } else {
            return 0;
        }
    }
}
