/*
 * Builds a tabbed theater screen: a ViewPager holding a movie-times page and a details page,
 * linked to the host activity's TabLayout. It reads the theater id, name, review flag and selling
 * flag from the arguments set by newInstance, creates a TheaterDetailPresenterImpl in
 * onCreateView, and passes events from the child pages either to the presenter or straight to the
 * OnTheaterDetailActionListener host. Presenter results come back through the TheaterDetailView
 * methods, which push theater data into the details page or ask the host to play a video or show a
 * toast. The selected tab index survives re-creation through the saved state, and onAttach throws
 * unless the host activity implements the listener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public class TheaterDetailFragment extends Fragment implements MovieTimesTheaterFragment.TheaterFragmentListener, TheaterDetailFragment2.OnTheaterDetailActionListener, TheaterDetailView {

    public static final String THEATER_ID = "theaterId";
    public static final String THEATER_NAME = "theaterName";
    public static final String THEATER_REVIEW = "theaterReview";
    public static final String TAB_AT = "tabAt";
    public static final String SELLING_ENABLED = "sellingEnabled";

    /**
     * Set in onAttach and cleared in onDetach, so the relay methods below assume the fragment is
     * attached.
     */
    private OnTheaterDetailActionListener mListener;
    private DetailPagerAdapter mFragmentPagerAdapter;
    private MovieTimesTheaterFragment mMovieTimesTheaterFragment;
    private TheaterDetailFragment2 mTheaterDetailServiceFragment;
    private ViewPager mViewPager;

    private TheaterDetailPresenter mTheaterDetailPresenter;

    private String theaterId;
    private String theaterName;
    /**
     * A one-shot flag: when true, the first onDetailVisible opens the rating screen and then
     * clears it.
     */
    private boolean theaterReview;
    private boolean sellingEnabled;

    private Theater theater;
    /**
     * The index of the selected page. It starts at 0, is restored in onCreateView, updated on each
     * page change and written out in onSaveInstanceState.
     */
    private int mCurrentTabAt;

    @Override
    public void onRateTheater(boolean isLoggedIn) {
        mListener.openRateTheater(isLoggedIn);
    }

    @Override
    public void onCallPhone(String phoneNumber) {
        mListener.dialPhone(phoneNumber);
    }

    @Override
    public void onOpenMap(Double lat, Double lng, String name) {
        mListener.navigateToTheater(lat, lng, name);
    }

    @Override
    public void onOpenPictures(String theaterImage) {
        // The presenter is null before onCreateView. A minimal Theater is built from the id, name
        // and image and handed to addFavorite; on completion the presenter calls onShareTheater,
        // which asks the host to toggleFavorite.
        if (mTheaterDetailPresenter != null) {
            Theater item = new Theater();
            item.setId(theaterId);
            item.setName(theaterName);
            item.setIconImage(new ImageInfo(theaterImage));
            mTheaterDetailPresenter.addFavorite(item);
        }
    }

    @Override
    public void onDetailVisible() {
        if (mTheaterDetailPresenter != null) {
            // The theater is reloaded every time the details page reports it is visible; the
            // result arrives at onTheaterLoaded or onShareMessage.
            mTheaterDetailPresenter.loadTheater(theaterId);
            // The rating screen opens with the current sign-in state, and only on the first
            // visible call after onCreate read the flag.
            if (theaterReview) {
                onRateTheater(mTheaterDetailPresenter.isLoggedIn());
                theaterReview = false;
            }
        }
    }

    @Override
    public void onTheaterLoaded(Theater item, boolean isRated) {
        // The theater is kept so that openMovieTime can pass it to openPurchase; until the first
        // load finishes it is null.
        theater = item;
        // Any earlier error message is cleared before the theater is shown, and the user-rated
        // state is then set to false.
        mTheaterDetailServiceFragment.showMessage(null);
        mTheaterDetailServiceFragment.showTheater(item, isRated);
        mTheaterDetailServiceFragment.setUserRated(false);
    }

    @Override
    public void onShareMessage(String error) {
        mTheaterDetailServiceFragment.showMessage(error);
    }

    @Override
    public void onBackPressed() {
        // This is the presenter's callback after removeFavorite completes, not the framework's
        // back key; it asks the host to markFavorite.
        mListener.markFavorite();
    }

    @Override
    public void onViewReady() {
        // Calls the presenter's removeFavorite, whose completion leads to markFavorite on the
        // listener.
        mTheaterDetailPresenter.removeFavorite(theaterId);
    }

    @Override
    public void onShareTheater() {
        mListener.toggleFavorite();
    }

    @Override
    public void hideLoading() {
        // Creates both child pages and the adapter; onCreateView calls this synchronously before
        // returning the view.
        mMovieTimesTheaterFragment = MovieTimesTheaterFragment.newInstance(theaterId, sellingEnabled);
        mTheaterDetailServiceFragment = TheaterDetailFragment2.newInstance(theaterId);

        // The child fragment manager nests the pages inside this fragment.
        mFragmentPagerAdapter = new DetailPagerAdapter(getChildFragmentManager());
        mFragmentPagerAdapter.addFragment(mMovieTimesTheaterFragment, getString(R.string.movie_times));
        mFragmentPagerAdapter.addFragment(mTheaterDetailServiceFragment, getString(R.string.details));

        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    mCurrentTabAt = position;
                    // The soft keyboard is hidden on each page switch when a view has focus;
                    // exceptions, such as a null activity, are logged instead of thrown.
                    View focus = TheaterDetailFragment.this.getActivity().getCurrentFocus();
                    if (focus != null) {
                        InputMethodManager imm = (InputMethodManager) TheaterDetailFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    Logger2.e(e, e.getMessage());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The host's tabs are tied to the pager, then the restored index is selected; with two
        // pages added, mCurrentTabAt is expected to be 0 or 1.
        mListener.getTabLayout().setupWithViewPager(mViewPager);
        mListener.getTabLayout().getTabAt(mCurrentTabAt).select();
    }

    @Override
    public void openMovieTime(Showtime2 showtime) {
        // The theater is still null if the details have not loaded yet.
        mListener.openPurchase(showtime,theater);
    }

    @Override
    public void openTheater(String theaterId) {
        mListener.openMovie(theaterId);
    }

    public interface OnTheaterDetailActionListener {

        TabLayout getTabLayout();

        void openPurchase(Showtime2 showtime, Theater item);

        void navigateToTheater(Double lat, Double lng, String name);

        void dialPhone(String phoneNumber);

        void openMovie(String theaterId);

        void playYoutube(String id);

        void showToast(String title);

        void playJwVideo(String videoUrl, String jwPlayerAdUrl, String jwPlayerAdType);

        void openRateTheater(boolean userLoggedIn);

        void toggleFavorite();

        void markFavorite();

    }

    /**
     * All four values go into the arguments so they survive re-creation; TAB_AT travels through
     * the saved state instead.
     */
    public static TheaterDetailFragment newInstance(String theaterId, String theaterName, boolean theaterReview, boolean sellingEnabled) {
        TheaterDetailFragment theaterDetailFragment = new TheaterDetailFragment();
        Bundle args = new Bundle();
        args.putString(THEATER_ID, theaterId);
        args.putString(THEATER_NAME, theaterName);
        args.putBoolean(THEATER_REVIEW, theaterReview);
        args.putBoolean(SELLING_ENABLED, sellingEnabled);
        theaterDetailFragment.setArguments(args);
        return theaterDetailFragment;
    }

    public void showFirstPicture() {
        mTheaterDetailServiceFragment.showFirstPicture();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults, null and false.
        if (getArguments() != null) {
            theaterId = getArguments().getString(THEATER_ID);
            theaterName = getArguments().getString(THEATER_NAME);
            theaterReview = getArguments().getBoolean(THEATER_REVIEW);
            sellingEnabled = getArguments().getBoolean(SELLING_ENABLED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theater_detail, container, false);

        mViewPager = (ViewPager) view.findViewById(R.id.theaterViewPager);

        // A new presenter is built on each onCreateView; the movie repository fills the SocialApi
        // slot and the theater repository fills the DetailContract slot.
        mTheaterDetailPresenter = new TheaterDetailPresenterImpl(getActivity(), this, ServiceLocator.provideMovieRepository(getActivity()), ServiceLocator.provideTheaterRepository(getActivity()), ServiceLocator.provideAccountRepository(getActivity()));

        // The tab index is restored only when there is saved state; otherwise the field keeps its
        // current value.
        if (savedInstanceState != null) {
            mCurrentTabAt = savedInstanceState.getInt(TAB_AT, 0);
        }
        hideLoading();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the host activity is accepted here, unlike ChainsFragment, which also accepts a
        // parent fragment.
        if (context instanceof OnTheaterDetailActionListener) {
            mListener = (OnTheaterDetailActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTheaterDetailActionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAB_AT, mCurrentTabAt);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void openMovieDetail(Movie movie, Trailer videoTrailer, Trailer imageTrailer, String source) {
        // The presenter answers through showTheaterInfo for a Jwplayer trailer, showError for a
        // YouTube one, and showTitle when the load fails.
        mTheaterDetailPresenter.playMovie(movie, videoTrailer, imageTrailer, source);
    }

    @Override
    public void showError(String id) {
        // The value received is the YouTube trailer URL from the presenter, and it is passed to
        // the host's player.
        mListener.playYoutube(id);
    }

    @Override
    public void showTheaterInfo(String videoUrl, String jwPlayerAdUrl, String jwPlayerAdType) {
        mListener.playJwVideo(videoUrl, jwPlayerAdUrl, jwPlayerAdType);
    }

    @Override
    public void showTitle(String title) {
        // The error text from a failed trailer load is shown to the user as a toast.
        mListener.showToast(title);
    }
}
