/*
 * Shows a movie's images in a swipeable pager with arrows and a "photo N of M" activity title.
 * onCreate reads the movie id and start index from the host activity's intent extras. onCreateView
 * builds the views and a MovieDetailsBridge, and each onResume asks that bridge to load images for
 * the movie. Results come back through the GalleryView methods. showImages installs the adapter,
 * after which page scrolls keep the arrows and title in step with the current item. The adapter's
 * hide events go to the bridge, which can then fade the controls through setControlsVisible. The
 * host activity must implement OnGalleryActionListener, which closes the gallery when an error
 * occurs.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Gallery Fragment
 */
public class GalleryFragment extends Fragment
        implements ViewPager.OnPageChangeListener,
        View.OnClickListener,
        GalleryPagerAdapter.HideListener,
        GalleryView {

    /**
     * Index of the first page; the left arrow is hidden while the pager is on it.
     */
    private static final int FIRST_POSITION = 0;

    /**
     * These keys are read from the host activity's intent extras, not from fragment arguments.
     */
    public static final String KEY_MOVIE_ID = "movie_id";
    public static final String KEY_POSITION = "pos";

    private ViewPager vpaImages;
    private TextView tviGallery;
    private ImageView iviLeftArrow, iviRightArrow;

    /**
     * Created in onCreateView; onResume and onHideChanged use it, so they rely on the view having
     * been created first.
     */
    private DetailsListener galleyPresenter;

    /**
     * Filled from the intent extras in onCreate. If the keys are missing, Bundle gives null for
     * the id and 0 for the position.
     */
    String movieId;
    int position;

    /**
     * Set in onAttach; showError uses it to close the gallery.
     */
    OnGalleryActionListener listener;
    /**
     * Stays null until showImages runs. showArrow and showPosition read its count, so they only
     * work after images have arrived.
     */
    private GalleryPagerAdapter galleryAdapter;

    /**
     * get a new instance
     *
     * @return gallery
     */
    public static GalleryFragment newInstance() {
        // No arguments are attached, because the fragment takes its data from the activity intent
        // instead.
        GalleryFragment fragment = new GalleryFragment();
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Clicks on the pager itself also arrive here, but they match neither arrow id and do
        // nothing.
        int id = view.getId();

        if (id == R.id.iviRightArrow) {
            // Moves one page forward with a smooth scroll; the left arrow below does the same
            // backward.
            vpaImages.setCurrentItem(vpaImages.getCurrentItem() + 1, true);
        } else if (id == R.id.iviLeftArrow) {
            vpaImages.setCurrentItem(vpaImages.getCurrentItem() - 1, true);
        }

    }

    @Override
    public void onHideChanged(boolean hidden) {
        // The adapter reports hide changes, and the bridge decides what to do with them.
        galleyPresenter.onVisibilityChanged(hidden);
    }

    /**
     * Gallery Fragment Interface
     */
    public interface OnGalleryActionListener {
        void onGalleryClosed();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras the activity is finished; movieId stays null and position stays 0.
        if (getActivity().getIntent().getExtras() == null) {
            getActivity().finish();
        } else {
            movieId = getActivity().getIntent().getExtras().getString(KEY_MOVIE_ID);
            // This index is applied by showImages each time images arrive.
            position = getActivity().getIntent().getExtras().getInt(KEY_POSITION);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back reloads the images and showImages puts the pager
        // back at the intent's start position.
        galleyPresenter.onMovieSelected(movieId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes onAttach throw a RuntimeException
        // naming the context.
        if (context instanceof OnGalleryActionListener) {
            listener = (OnGalleryActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnGalleryActionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_gallery, container, false);

        vpaImages = (ViewPager) v.findViewById(R.id.vpaImages);
        tviGallery = (TextView) v.findViewById(R.id.tviGallery);

        iviLeftArrow = (ImageView) v.findViewById(R.id.iviLeftArrow);
        iviRightArrow = (ImageView) v.findViewById(R.id.iviRightArrow);

        iviRightArrow.setOnClickListener(this);
        iviLeftArrow.setOnClickListener(this);
        // Both arrows and the pager share the onClick above, which tells them apart by view id.
        vpaImages.setOnClickListener(this);

        // Page scrolls keep the arrows and the title up to date.
        vpaImages.addOnPageChangeListener(this);

        // Each onCreateView builds a fresh bridge with this fragment as its GalleryView.
        galleyPresenter = new MovieDetailsBridge(getActivity(), this, ServiceLocator.provideMovieRepository(getActivity()));

        // The caption is white in landscape and uses the primary text colour in portrait. Any
        // other orientation value leaves the layout's colour.
        int orientation = getActivity().getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tviGallery.setTextColor(getResources().getColor(R.color.whiteColor));

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            tviGallery.setTextColor(getResources().getColor(R.color.textColorPrimary));
        }

        return v;
    }

    @Override
    public void showImages(ArrayList<String> images) {
        // A new adapter is built for every result, with this fragment as its HideListener.
        galleryAdapter = new GalleryPagerAdapter(getContext(), images, this);

        this.vpaImages.setAdapter(galleryAdapter);

        // The pager jumps to the start index before the arrows and title are computed, so they
        // match that page. For example, position 2 with 5 images shows the title for photo 3 of 5.
        vpaImages.setCurrentItem(position);
        showArrow();
        showPosition(position);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        // After the toast, the host is asked to close the gallery.
        listener.onGalleryClosed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Called many times during a drag. The arrows follow the pager's current item, while the
        // title uses the leftmost visible page that the pager reports.
        showArrow();
        showPosition(position);
    }

    /**
     * Left empty: the arrows and title are handled only in onPageScrolled.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The left arrow is hidden on the first page and the right arrow on the last, so a single
     * image hides both. Alpha is reset to 1 because setControlsVisible may have faded the arrows
     * out.
     */
    private void showArrow() {
        if (vpaImages.getCurrentItem() == FIRST_POSITION) {
            iviLeftArrow.setVisibility(View.GONE);
        } else {
            iviLeftArrow.setVisibility(View.VISIBLE);
            iviLeftArrow.setAlpha(1);
        }

        if (vpaImages.getCurrentItem() == galleryAdapter.getCount() - 1) {
            iviRightArrow.setVisibility(View.GONE);
        } else {
            iviRightArrow.setVisibility(View.VISIBLE);
            iviRightArrow.setAlpha(1);
        }
    }

    private void showPosition(int position) {
        // Builds "<txt_photos> N <txt_of> M" with N counted from 1. Position 0 with 4 images gives
        // "… 1 … 4".
        String showPosition = getResources().getString(R.string.txt_photos).concat(" ").concat(String.valueOf(position + 1)).
                concat(" ").concat(getResources().getString(R.string.txt_of)).concat(" ").concat(String.valueOf(galleryAdapter.getCount()));
        getActivity().setTitle(showPosition);
    }

    @Override
    public void setControlsVisible(boolean visible) {

        // When showing, an edge arrow is left alone. The others become visible at alpha 0 as the
        // animation starts and then fade up to 1.
        if (visible) {
            if (vpaImages.getCurrentItem() != FIRST_POSITION) {
                iviLeftArrow.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        iviLeftArrow.setVisibility(View.VISIBLE);
                        iviLeftArrow.setAlpha(0);
                    }
                });
            }

            // The same rule for the right arrow: it is skipped on the last page.
            if (vpaImages.getCurrentItem() != galleryAdapter.getCount() - 1) {
                iviRightArrow.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        iviRightArrow.setVisibility(View.VISIBLE);
                        iviRightArrow.setAlpha(0);
                    }
                });
            }

            // The caption always fades in, whatever the page.
            tviGallery.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    tviGallery.setVisibility(View.VISIBLE);
                    tviGallery.setAlpha(0);
                }
            });

        } else {
            // When hiding, all three views fade to 0 and are set GONE when each animation ends,
            // whatever the current page.
            iviLeftArrow.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    iviLeftArrow.setVisibility(View.GONE);
                }
            });

            iviRightArrow.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    iviRightArrow.setVisibility(View.GONE);
                }
            });

            tviGallery.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    tviGallery.setVisibility(View.GONE);
                }
            });
        }
    }
}
