/*
 * Draws a horizontal bar across the padded area. It first paints the whole width in the free-space
 * colour, then paints over it, from the left edge, a part proportional to cacheOccupancyPercentage
 * in the occupied colour. Setting the percentage validates it and asks for a redraw only when the
 * value changes. The two colour fields trigger no redraw by themselves.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.FloatRange

class CacheOccupancyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint().apply {
        isAntiAlias = true
        strokeCap = Paint.Cap.SQUARE
        style = Paint.Style.FILL_AND_STROKE
    }

    var occupiedSpaceColor: Int = Color.BLACK
    var freeSpaceColor: Int = Color.GRAY

    @FloatRange(from = 0.0, to = 100.0)
    var cacheOccupancyPercentage = 0.0f
        set(value) {
            // An out-of-range value throws IllegalArgumentException before the field is assigned,
            // so the old value stays in place.
            require(value in 0.0f..100.0f) { "Value: $value not in [0.0, 100.0]" }
            val oldValue = field
            field = value
            if (value == oldValue) return
            invalidate()
        }

    companion object {}

    override fun onDraw(canvas: Canvas) {
        val effectiveWidth = width - paddingLeft - paddingRight
        val effectiveHeight = height - paddingTop - paddingBottom
        // Skips drawing entirely when the padding leaves no width or no height.
        if (effectiveWidth > 0 && effectiveHeight > 0) {
            // Setting the stroke width to the padded height makes each line a bar as tall as the
            // content area, centred vertically.
            paint.strokeWidth = effectiveHeight.toFloat()
            val centerY = paddingTop + effectiveHeight / 2.0f
            paint.color = freeSpaceColor
            canvas.drawLine(
                paddingLeft.toFloat(),
                centerY,
                paddingLeft + effectiveWidth.toFloat(),
                centerY,
                paint
            )
            paint.color = occupiedSpaceColor
            // Example: 25% of a 200 px wide area ends the occupied line 50 px past the left padding.
            canvas.drawLine(
                paddingLeft.toFloat(),
                centerY,
                paddingLeft + cacheOccupancyPercentage * effectiveWidth / 100,
                centerY,
                paint
            )
        }
    }
}
