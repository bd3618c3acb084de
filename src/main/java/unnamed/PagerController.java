/*
 * Declares a controller that is also a ViewPager page-change listener. It can be bound to a
 * ViewPager, optionally at a starting page, move to a page, forward page changes to another
 * listener, and be reset.
 */
package unnamed;

import android.support.v4.view.ViewPager;

public interface PagerController extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager viewPager);

    void setViewPager(ViewPager viewPager, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void reset();
}
