/*
 * Shows a like toggle as two stacked views: a static empty-heart image for the unchecked state and
 * a Lottie animation from like_button.json for the checked state. The checked state is not kept in
 * a field. It is read from the animation's progress, where 1 means checked and 0 means unchecked.
 * A tap on the row first calls the listener set through setOnclickListener and then plays or
 * cancels the animation. setChecked sets the state directly, without playing the animation.
 */
package lat.fandango.framework.app.common.view.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.crashlytics.android.Crashlytics
import unnamed.R

class FandangoHeartButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    private val inflate: View
    private lateinit var rlaItem: RelativeLayout
    private lateinit var iviBackground: ImageView
    private lateinit var animationView: LottieAnimationView
    private lateinit var mListener: LikeClickListener

    init {
        inflate = LayoutInflater.from(context).inflate(R.layout.item_heart_button, this)

        rlaItem = inflate.findViewById(R.id.rlaItem)
        iviBackground = inflate.findViewById(R.id.iviBackground)
        animationView = inflate.findViewById(R.id.animationView)

        iviBackground.background = resources.getDrawable(R.drawable.ic_heart_empty)

        animationView.setAnimation("like_button.json")
        animationView.scaleX = 1f
        animationView.scaleY = 1f

        rlaItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                try {
                    // Any exception from the listener call is logged to Crashlytics. The animation
                    // step is then skipped, because it comes after the call.
                    mListener.onLikeClick(this@FandangoHeartButton)
                    startCheckAnimation()
                } catch (e: Exception) {
                    Crashlytics.logException(e)
                }
            }
        })

    }

    fun setOnclickListener(listener: LikeClickListener){
        mListener = listener
    }

    private fun startCheckAnimation() {
        // Progress 0 means unchecked, so a tap plays the fill animation. Any other progress,
        // including a value partway through playback, resets the button to unchecked.
        if (animationView.progress == 0f) {
            visibilityButton(true)
            animationView.playAnimation()
        } else {
            visibilityButton(false)
            animationView.cancelAnimation()
        }
    }

    fun setChecked(checked: Boolean){
        if (checked) {
            animationView.progress = 1f
            visibilityButton(true)
        } else {
            visibilityButton(false)
        }
    }

    private fun visibilityButton(isVisible: Boolean) {
        if (isVisible) {
            animationView.visibility = View.VISIBLE
            iviBackground.visibility = View.GONE
        } else {
            // Setting progress back to 0 here is what makes isChecked return false afterwards.
            animationView.progress = 0f
            animationView.visibility = View.GONE
            iviBackground.visibility = View.VISIBLE
        }
    }

    fun isChecked(): Boolean {
        // Only a progress of exactly 1 counts as checked, and setChecked(true) sets that value.
        return animationView.progress == 1f
    }

    interface LikeClickListener {
        fun onLikeClick(viewGroup: ViewGroup)
    }
}
