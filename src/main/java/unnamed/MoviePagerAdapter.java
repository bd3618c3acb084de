package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

import lat.fandango.framework.app.common.view.ui.carousel.SlowViewPager;

/**
 * Pages views that wrap around endlessly when there is more than one movie, reusing one view per
 * movie.
 */
public class MoviePagerAdapter extends PagerAdapter implements MovieItemView.MovieClickListener,
    SlowViewPager.PageCountProvider {
  private final Context mContext;
  private final List<Movie> mMovies;
  private final HashMap<Integer, MovieItemView> mViewsMap = new HashMap<>();
  private OnMovieSelectedListener mListener;

  public MoviePagerAdapter(Context context, List<Movie> movies, OnMovieSelectedListener listener) {
    this.mContext = context;
    this.mMovies = movies;
    this.mListener = listener;
  }

  @Override public int getCount() {
    // We use a big number here to allow infinite loop. This will cause to call instantiateItem
    // and hence make the view loop sliently
    if (mMovies.size() > 1) return Integer.MAX_VALUE;

    return 1;
  }

  /**
   * This will allow us to calculate properly the real count of the item presents in the adapter
   * regarding if is the infinite pager or not, this way we can allow the viewpager widget to
   * capture the correct new item in the scroll of the pager so change the index or item on the
   * indicator
   *
   * @return the count of the real movies long
   */
  @Override public int getPageCount() {
    return mMovies.size();
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    // Maps the virtual position to a real movie index, e.g. 3 movies and position 7 give index 1.
    int index = getPageCount() == 0 ? 0 : position % getPageCount();
    // Views are cached by real index, so every lap of the loop reuses the same view; with two
    // movies both neighbours share an index, so they are cached by virtual position modulo four.
    position = getPageCount() == 2 ? position % 4 : index;
    int[] indexHolder = new int[] { position, getPageCount() };

    // An empty list still yields one page, built with a null movie.
    Movie item = mMovies != null && !mMovies.isEmpty() ? mMovies.get(index) : null;
    MovieItemView movieItemView = mViewsMap.get(position);
    if (movieItemView == null) {
      movieItemView = new MovieItemView(mContext, item, this);
      mViewsMap.put(position, movieItemView);
    }

    // The cached view may still be attached from an earlier lap, since destroyItem never detaches
    // it; it is removed first so it can be re-added.
    if (movieItemView.getView().getParent() == container) {
      container.removeView(movieItemView.getView());
    }
    container.addView(movieItemView.getView());
    return movieItemView.getView();
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    // Nothing to do
  }

  @Override public void onMovieSelected(Movie movie) {
    mListener.onMovieSelected(movie);
  }

  public interface OnMovieSelectedListener {
    void onMovieSelected(Movie movie);
  }
}
