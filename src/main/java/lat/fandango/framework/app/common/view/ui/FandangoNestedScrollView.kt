/*
 * A NestedScrollView that stops intercepting drags that are mostly horizontal, so child views can
 * handle them. It adds up the absolute x and y movement since the last ACTION_DOWN, using lastX
 * and lastY to measure each step.
 */
package lat.fandango.framework.app.common.view.ui

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import android.view.MotionEvent

class FandangoNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : NestedScrollView(context, attrs, defStyle) {

    private var xDistance: Float = 0.toFloat()
    private var yDistance: Float = 0.toFloat()
    private var lastX: Float = 0.toFloat()
    private var lastY: Float = 0.toFloat()

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        when (ev.action) {

            MotionEvent.ACTION_DOWN -> {

                xDistance = 0f
                yDistance = xDistance
                lastX = ev.x
                lastY = ev.y

                computeScroll()
            }

            MotionEvent.ACTION_MOVE -> {

                val curX = ev.x
                val curY = ev.y
                // The distances add up over the whole gesture. For example, moves of (10,2) and
                // then (-8,3) give an x total of 18 and a y total of 5, so the move stays with the
                // children.
                xDistance += Math.abs(curX - lastX)
                yDistance += Math.abs(curY - lastY)

                lastX = curX
                lastY = curY
                // Mostly horizontal drags are left to the child views
                if (xDistance > yDistance) {
                    return false
                }
            }
        }
        // Other actions, and moves that are mostly vertical, use the normal scroll-view
        // interception.
        return super.onInterceptTouchEvent(ev)
    }

}
