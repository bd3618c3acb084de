/*
 * Plays a circular reveal of an activity's root view, centered on a touch point. revealActivity
 * hides the root and waits for its first layout pass so width and height are known. It then calls
 * circularRevealActivity, which grows a 500 ms reveal from radius zero to the view's larger side.
 * When the activity is restored from saved state, no reveal runs.
 */
package unnamed

import android.animation.Animator
import android.app.Activity
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver

import com.google.ads.conversiontracking.R

class RevealAnimations {

    companion object {
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun revealActivity(activity: Activity, rootLayout: View, touchCoordinates: Point,
                           savedInstanceState: Bundle?, listener: Animator.AnimatorListener) {
            activity.overridePendingTransition(R.attr.defaultIntentAction, R.attr.defaultIntentAction)

            // A non-null bundle means the activity is being recreated, so the method returns
            // before hiding the view and it is shown without animation.
            if (savedInstanceState != null) {
                return
            }
            rootLayout.visibility = View.INVISIBLE

            // Start the reveal once the root layout has been laid out
            val viewTreeObserver = rootLayout.viewTreeObserver
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        circularRevealActivity(rootLayout, touchCoordinates, listener)
                        // The listener removes itself on its first call, so the reveal runs once
                        // and not again on later layouts.
                        rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        private fun circularRevealActivity(rootLayout: View, touchCoordinates: Point, listener: Animator.AnimatorListener?) {
            // The radius is the larger side, for example 1920 for a 1080x1920 view.
            val finalRadius = Math.max(rootLayout.width, rootLayout.height).toFloat()
            val circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, touchCoordinates.x, touchCoordinates.y, 0f, finalRadius)
            circularReveal.duration = 500


            if (listener != null) {
                circularReveal.addListener(listener)
            }

            // The view was made invisible in revealActivity, so it must be visible again before
            // the animation starts.
            rootLayout.visibility = View.VISIBLE
            circularReveal.start()
        }
    }
}
