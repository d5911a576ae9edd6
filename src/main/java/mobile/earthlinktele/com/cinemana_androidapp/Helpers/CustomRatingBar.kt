/*
 * Draws five stars in a row. Each star is painted grey in full, then painted again in gold,
 * clipped to the share of the score that reaches it. setScore stores a clamped score and
 * invalidates the view. onDraw rebuilds the one shared Path for each star from the current size,
 * so drawing creates no new paths.
 */
package mobile.earthlinktele.com.cinemana_androidapp.Helpers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Five stars filled up to the score (0 to 5, halves and other fractions allowed). Wrap-content
 * gives stars 14dp high.
 */
class CustomRatingBar : View {
    private var score = 0f

    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = EMPTY_COLOR }
    private val filledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = FILLED_COLOR }
    private val star = Path()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setScore(score: Float) {
        // Clamps the score to 0..5, so -1 draws no gold and 7 draws all five stars full.
        this.score = Math.max(0f, Math.min(STARS.toFloat(), score))
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 14dp in pixels. resolveSize keeps the wanted size (five stars wide, one high) unless the
        // parent's spec is EXACTLY or a smaller AT_MOST.
        val starSize = (14 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(starSize * STARS, widthMeasureSpec), resolveSize(starSize, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The star side is the smaller of a fifth of the width and the full height, so stars stay
        // square. For example, 300x40 px gives 40 px stars and leaves 100 px blank at the right.
        val size = Math.min(width.toFloat() / STARS, height.toFloat())
        if (size <= 0f) return
        for (i in 0 until STARS) {
            val left = i * size
            setStarPath(left, 0f, size)
            canvas.drawPath(star, emptyPaint)
            // This is the fraction of star i to fill. A score of 3.5 gives 1 for stars 0 to 2, 0.5
            // for star 3, and -0.5 for star 4, which draws nothing.
            val filled = Math.min(1f, score - i)
            if (filled > 0f) {
                // save and restore undo the clip, so the next star's grey and gold are drawn
                // unclipped.
                canvas.save()
                // The clip grows from the star's left edge, so a partial star always fills from
                // the left.
                canvas.clipRect(left, 0f, left + size * filled, size)
                canvas.drawPath(star, filledPaint)
                canvas.restore()
            }
        }
    }

    /**
     * A five-pointed star inside the square at (left, top) with side size.
     */
    private fun setStarPath(left: Float, top: Float, size: Float) {
        star.reset()
        val cx = left + size / 2
        val cy = top + size / 2
        val outer = size / 2
        val inner = outer * 0.4f
        // Ten points alternate between an outer tip and an inner notch at 36° steps. They start at
        // -90°, which points straight up because screen y grows downward.
        for (p in 0 until 10) {
            val radius = if (p % 2 == 0) outer else inner
            val angle = Math.toRadians(-90.0 + p * 36.0)
            val x = cx + (radius * Math.cos(angle)).toFloat()
            val y = cy + (radius * Math.sin(angle)).toFloat()
            if (p == 0) star.moveTo(x, y) else star.lineTo(x, y)
        }
        star.close()
    }

    companion object {
        private const val STARS = 5
        private const val EMPTY_COLOR = 0xFF9E9E9E.toInt()
        private const val FILLED_COLOR = 0xFFFFC107.toInt()
    }
}
