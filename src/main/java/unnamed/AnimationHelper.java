/*
 * Provides view animations built from AlphaAnimation: an endless pulse between full and quarter
 * opacity, and a swap that fades out the old view and fades in the new one. Either view in the
 * swap may be null, and that half is then skipped.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class AnimationHelper {

    public static void startBlinkAnimation(View viewToBlink){
        final AlphaAnimation anim = new AlphaAnimation(1.0f, 0.25f);
        anim.setDuration(1100); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        // setAnimation attaches the animation without calling startAnimation, and the pulse
        // repeats with no end.
        viewToBlink.setAnimation(anim);
    }

    public static void crossFade(final View oldView, View newView) {

        if (oldView != null) {
            AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.5f);
            hideAnimation.setDuration(400);
            // The old view is set INVISIBLE before its 400 ms fade from 1.0 to 0.5 is started.
            oldView.setVisibility(View.INVISIBLE);
            oldView.startAnimation(hideAnimation);
        }

        if (newView != null) {
            AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
            // The new view fades from 0.2 to 1.0 between 200 ms and 600 ms after the call, which
            // overlaps the second half of the old view's fade.
            animation.setStartOffset(200);
            animation.setDuration(400);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (oldView != null) {
                        oldView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            newView.setVisibility(View.VISIBLE);
            // The alpha property is reset to 1 so that the animation's alpha, rather than any
            // leftover alpha on the view, decides the view's opacity.
            newView.setAlpha(1.0f);
            newView.startAnimation(animation);
        }
    }

}
