/*
 * Runs the three-page update onboarding with next and skip buttons and a dot indicator. An
 * anonymous listener on the indicator records the current and furthest pages. On the last page it
 * swaps the next text and hides skip. Next walks the pager forward. On the last page, or on skip
 * from any page, the furthest page goes to analytics with a skip flag and the host is told through
 * OnBoardingUpdateListener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import lat.fandango.framework.app.common.view.component.view.CirclePageIndicator;

public class OnBoardingUpdateFragment extends Fragment implements  View.OnClickListener{
    /**
     * Last index for the three pages added in onCreateView.
     */
    private final int END_POSITION=2;
    CirclePageIndicator pageIndicator;
    ViewPager viewPager;
    Button nextButton,skipButton;

    private OnBoardingUpdateListener mListener;
    /**
     * mPosition drives next, and mMaxPosition is the furthest page reached, reported to analytics;
     * both start at 0.
     */
    private int mPosition, mMaxPosition = 0;


    public OnBoardingUpdateFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding_update, container, false);
        viewPager = view.findViewById(R.id.contentViewPager);
        pageIndicator = view.findViewById(R.id.circlePageIndicator);
        nextButton=view.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        skipButton=view.findViewById(R.id.skipButton);
        skipButton.setOnClickListener(this);
        // The child fragment manager makes the pages belong to this fragment, unlike
        // OnBoardingFragment. The order gives indices 0 first, 1 filter and 2 theater.
        DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(new UpdateFirstFragment(), "");
        pagerAdapter.addFragment(new UpdateFilterFragment(), "");
        pagerAdapter.addFragment(new UpdateTheaterFragment(), "");
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        float density = getResources().getDisplayMetrics().density;
        // 5 dp in pixels, e.g. density 3.0 gives a 15 px radius.
        pageIndicator.setRadius(5 * density);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageSelected(int position) {
                mPosition = position;
                // E.g. pages 0, 1, then 0 leave mMaxPosition at 1.
                mMaxPosition = Math.max(mPosition, mMaxPosition);
                if (position==END_POSITION){
                    nextButton.setText(getString(R.string.txt_end));
                    skipButton.setVisibility(View.INVISIBLE);
                } else {
                    nextButton.setText(getString(R.string.txt_next));
                    skipButton.setVisibility(View.VISIBLE);
                }
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });

        // Each new view starts next from page 0. mMaxPosition is not reset here, so it keeps the
        // furthest page across view recreation within one fragment instance.
        mPosition = 0;

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching throws unless the host implements OnBoardingUpdateListener, so the click
        // handlers can call mListener.
        if (context instanceof OnBoardingUpdateListener) {
            mListener = (OnBoardingUpdateListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.nextButton){
            switch (mPosition){
                case 0:
                    viewPager.setCurrentItem(1);
                    break;
                case 1:
                    viewPager.setCurrentItem(2);
                    break;
                case 2:
                    // A normal finish, e.g. after seeing all pages, sends 2 with skip false.
                    AnalyticsHelper.trackOnboardingUpdate(mMaxPosition, false);
                    mListener.onUpdateFinished();
                    break;
                default:
                    break;
            }
        }
        else if (id==R.id.skipButton){
            // Skip sends the furthest page reached, e.g. 1 if pages 0 and 1 were seen.
            AnalyticsHelper.trackOnboardingUpdate(mMaxPosition, true);
            mListener.onUpdateFinished();
        }
    }

    /**
     * Host callback once the update onboarding is finished or skipped.
     */
    public interface OnBoardingUpdateListener {
        void onUpdateFinished();
    }
}
