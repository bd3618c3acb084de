/*
 * Runs the four-page new-user onboarding with a ViewPager, a dot indicator, next and skip buttons,
 * and a Lottie animation. The animation's timeline is split at the START_PAGE marks and
 * END_ANIMATION. Next plays one segment with a ValueAnimator, while dragging the pager scrubs the
 * same segment in onPageScrolled. onPageSelected keeps mPosition and mMaxPosition, which decide
 * what next does and what the host hears. As an OnBoardingView it turns presenter results into
 * progress changes, toasts and calls on the host's OnBoardingListener.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

import lat.fandango.framework.app.common.view.component.view.CirclePageIndicator;

public class OnBoardingFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, OnBoardingView {
    /**
     * Index of the last page, NewUserRegisterFragment. On it skip is hidden, next shows the end
     * text, and next finishes.
     */
    private final int END_POSITION=3;
    /**
     * Timeline marks in END_ANIMATION's units; dividing by END_ANIMATION gives Lottie progress in
     * 0..1, e.g. START_PAGE3 gives 5.1/11 ≈ 0.464.
     */
    private final float START_PAGE2=2.1f;
    private final float START_PAGE3=5.1f;
    private final float START_PAGE4=8.2f;
    private final float END_ANIMATION=11f;
    private OnBoardingListener mListener;
    /**
     * mPosition is the page next acts on, and mMaxPosition is the furthest page reached; both
     * start at 0.
     */
    private int mPosition, mMaxPosition = 0;

    CirclePageIndicator pageIndicator;
    ViewPager viewPager;
    LottieAnimationView animationView;
    Button nextButton,skipButton;
    RelativeLayout progressLayout;
    Context context;

    float progress;
    private boolean didLocate=false;

    public OnBoardingFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding, container, false);

        animationView = view.findViewById(R.id.animationView);
        viewPager = view.findViewById(R.id.contentViewPager);
        pageIndicator = view.findViewById(R.id.circlePageIndicator);
        progressLayout = view.findViewById(R.id.progressLayout);
        nextButton=view.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        skipButton=view.findViewById(R.id.skipButton);
        skipButton.setOnClickListener(this);
        // Lottie loads the animation's images from this assets folder.
        animationView.setImageAssetsFolder("lottie/" + "img_onboarding");
        // Pages are added in order, giving indices 0 billboard, 1 best seats, 2 news and 3
        // register. onClick, onPageScrolled and END_POSITION depend on this order. The activity's
        // fragment manager is used, so the pages attach to the activity, which is what their
        // onAttach checks.
        DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(getActivity().getSupportFragmentManager());
        pagerAdapter.addFragment(new NewUserBillboardFragment(), "");
        pagerAdapter.addFragment(new NewUserBestSeatsFragment(), "");
        pagerAdapter.addFragment(new NewUserGetNewsFragment(), "");
        pagerAdapter.addFragment(new NewUserRegisterFragment(), "");
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        float density = getResources().getDisplayMetrics().density;
        // 5 dp in pixels, e.g. density 2.0 gives a 10 px dot radius.
        pageIndicator.setRadius(5 * density);
        // Page callbacks are registered on the indicator, which was bound to the pager just above.
        pageIndicator.setOnPageChangeListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start replays the first segment and syncs the position that the next button reads with the pager.
        playAnimation(0f, START_PAGE2);
        mPosition = viewPager.getCurrentItem();


    }


    @Override
    public void onStop() {
        animationView.cancelAnimation();
        super.onStop();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
        if (context instanceof OnBoardingListener) {
            mListener = (OnBoardingListener) context;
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
            // Taps while the Lottie view reports it is animating are ignored.
            if (animationView.isAnimating())
                return;
            // Cases 0 to 2 play the segment into the next page and move the pager, and
            // onPageSelected then updates mPosition. On page 3, next finishes with skip false.
            switch (mPosition){
                case 0:
                    playAnimation(START_PAGE2,START_PAGE3);
                    viewPager.setCurrentItem(1);
                    break;
                case 1:
                    playAnimation(START_PAGE3,START_PAGE4);
                    viewPager.setCurrentItem(2);
                    break;
                case 2:
                    playAnimation(START_PAGE4,END_ANIMATION);
                    viewPager.setCurrentItem(3);
                    break;
                case 3:
                    mListener.onFinished(false);
                    break;
                default:
                    break;
            }
        }
        else if (id==R.id.skipButton){
            // Skip finishes with skip true from any page where it is visible.
            mListener.onFinished(true);

        }
    }

    @Override
    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLocationSelected(String string, int requestResult) {
        // Presenter results can arrive after onDetach has cleared mListener; this one is dropped
        // then.
        if(this.mListener == null){
            return;
        }
        mListener.onLocationResult(string, requestResult);
    }

    @Override
    public void onRetry() {
        mListener.onCompleted();
    }

    @Override
    public void onLocated(City city, int requestResult) {
        didLocate = true;
        // Only requestResult reaches the host, not the city, and didLocate records that a location
        // arrived.
        mListener.onPageChanged(requestResult);
    }

    @Override
    public void showLocationDialog() {
        AppUtils.showLocationDisabledDialog(getActivity(), null);
    }

    @Override
    public void onProfileLoaded(UserInfo user) {
        // The host shows its dialog and takes the user before the registration is tracked with the
        // user's fields.
        mListener.onShowDialog();
        mListener.onUserUpdated(user);
        AnalyticsHelper.trackRegistration(user.getEmail(), user.getId(), user.getFirstName(), user.getLastName(), user.getSocialProvider(), user.getCountryId(), user.isUserWasCreated());
    }

    @Override
    public void showToast(String msg) {
        // With no context after detaching, the toast is skipped.
        if(getContext() == null){return;}
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginClicked() {
        // LoginPresenter2 calls this when its action callback is confirmed; the host receives
        // onSkip.
        mListener.onSkip();
    }

    @Override public void onSkipClicked() {
        // Called when that action callback is cancelled; the host receives onRegister.
        mListener.onRegister();
    }

    @Override
    public void moveToFirstPage() {
        // Index 1 is the second page, NewUserBestSeatsFragment.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset runs from 0 to 1 while moving from position to position+1, so each case
        // maps the drag onto the segment next would play. E.g. position 1 with offset 0.5 gives
        // (5.1 + 3.1*0.5)/11 ≈ 0.605. The last page has no case.
        switch (position){ //first page
            case 0:
                progress=getProgress(START_PAGE2,START_PAGE3,positionOffset);
                animationView.setProgress(progress);
                break;
            case 1: //second page
                progress=getProgress(START_PAGE3,START_PAGE4,positionOffset);
                animationView.setProgress(progress);
                break;
                case 2:
                progress=getProgress(START_PAGE4,END_ANIMATION,positionOffset);
                animationView.setProgress(progress);
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        // mMaxPosition never decreases, e.g. visiting 0, 2, then 1 keeps it at 2.
        mMaxPosition = Math.max(mMaxPosition, mPosition);
        mListener.onPositionChanged(mPosition, mMaxPosition);
        if (mPosition==END_POSITION){
            skipButton.setVisibility(View.INVISIBLE);
            nextButton.setText(getString(R.string.txt_end));
        } else {
            skipButton.setVisibility(View.VISIBLE);
            nextButton.setText(getString(R.string.txt_next));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Animates Lottie progress from start/END_ANIMATION to end/END_ANIMATION over the segment
     * length rounded to whole seconds. E.g. START_PAGE4 to END_ANIMATION runs 0.745 to 1.0 and
     * round(2.8) gives 3000 ms; 0 to START_PAGE2 runs 0 to 0.191 over 2000 ms.
     */
    private void playAnimation(float start, float end){
        float valueStart=start/END_ANIMATION;
        float valueEnd=end/END_ANIMATION;
        Logger2.debug("valueStart %f valueEnd %f",valueStart,valueEnd);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(valueStart, valueEnd)
                .setDuration(Math.round(end-start)*1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationView.setProgress((float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();

    }

    /**
     * Linear interpolation between start and end by value, scaled by END_ANIMATION: value 0 gives
     * start/11, value 1 gives end/11.
     */
    private float getProgress(float start, float end, float value){
        float diff=start+(end-start)*value;
        return (diff)/END_ANIMATION;
    }

    /**
     * Host contract: onPositionChanged comes from onPageSelected and onPageChanged from onLocated.
     * onCompleted comes from onRetry and onLocationResult from onLocationSelected. onShowDialog
     * and onUserUpdated come from onProfileLoaded, onSkip from onLoginClicked and onRegister from
     * onSkipClicked. onFinished comes from the next and skip buttons.
     */
    public interface OnBoardingListener {
        void onPositionChanged(int currentPosition, int maxPosition);
        void onPageChanged(int page);
        void onCompleted();
        void onLocationResult(String location, int requestResult);
        void onUserUpdated(UserInfo user);
        void onShowDialog();
        void onSkip();
        void onRegister();
        void onFinished(boolean skip);
    }
}
