package mobile.earthlinktele.com.cinemana_androidapp.Helpers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * The comments panel: up() slides it into view, down() slides it below the screen and hides it.
 * It slides with its own translationY animator, so fades run on animate() alongside it.
 */
class ScrollViewGroup : FrameLayout {
    var isUp = false
        private set

    private var slide: ObjectAnimator? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun up() {
        isUp = true
        visibility = View.VISIBLE
        slideTo(0f)
    }

    fun down() {
        isUp = false
        slideTo(resources.displayMetrics.heightPixels.toFloat()).addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // an up() that came meanwhile keeps the panel shown
                if (!isUp) visibility = View.INVISIBLE
            }
        })
    }

    private fun slideTo(y: Float): ObjectAnimator {
        slide?.cancel()
        val animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, translationY, y)
        animator.duration = SLIDE_DURATION_MS
        slide = animator
        animator.start()
        return animator
    }

    companion object {
        private const val SLIDE_DURATION_MS = 300L
    }
}
