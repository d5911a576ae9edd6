/*
 * Applies a color filter on press and clears it when the touch ends, leaves the view or is
 * cancelled; the other touch actions leave the filter unchanged.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Helpers

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

/**
 * An ImageView that is tinted darker while the user presses on it.
 */
class TintableImageView : ImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            this.setColorFilter(0x33000000)
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_OUTSIDE || event.action == MotionEvent.ACTION_CANCEL) {
            this.setColorFilter(0)
        }
        // Returning the superclass result keeps click and other default touch handling intact,
        // since the tint changes alone never consume the event.
        return super.onTouchEvent(event)
    }
}
