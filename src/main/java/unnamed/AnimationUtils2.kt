package unnamed

import android.view.View

/**
 * Short view animations used when lists and ads appear or go away.
 */
object AnimationUtils2 {

    /** Shows the view and fades it in from transparent. */
    @JvmStatic
    fun fadeIn(view: View, durationMillis: Long) {
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(durationMillis).start()
    }

    @JvmStatic
    fun animateIn(view: View, durationMillis: Long) {
        fadeIn(view, durationMillis)
    }

    /** Fades the view out; the caller decides its visibility afterwards. */
    @JvmStatic
    fun animateOut(view: View, durationMillis: Long) {
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(durationMillis).start()
    }

    /** Fades the view in while it grows from slightly smaller to its size. */
    @JvmStatic
    fun animateView(view: View, durationMillis: Long) {
        view.animate().cancel()
        view.alpha = 0f
        view.scaleX = 0.95f
        view.scaleY = 0.95f
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(durationMillis).start()
    }

    @JvmStatic
    fun setRefreshAnimationDuration(view: View, durationMillis: Long) {
        fadeIn(view, durationMillis)
    }

    /** Stops whatever animation the previous view and this view run, before a new one starts. */
    @JvmStatic
    fun prepareView(previous: View?, view: View) {
        previous?.clearAnimation()
        previous?.animate()?.cancel()
        view.clearAnimation()
        view.animate().cancel()
        view.alpha = 1f
    }
}
