package app.selranex

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A rounded rectangle filled with [fillColor] and outlined with [borderColor] at [strokeWidth]
 * (no outline when the width is 0). [width] and [height] are the intrinsic size.
 */
class RoundedBorderDrawable(
    fillColor: Int,
    borderColor: Int,
    private val strokeWidth: Float,
    private val width: Int,
    private val height: Int,
    private val cornerRadius: Int
) : Drawable() {
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = fillColor
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = borderColor
        this.strokeWidth = this@RoundedBorderDrawable.strokeWidth
    }
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        // The outline is centred on the edge, so the shape is inset by half the stroke.
        val inset = strokeWidth / 2f
        rect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset)
        val radius = cornerRadius.toFloat()
        canvas.drawRoundRect(rect, radius, radius, fillPaint)
        if (strokeWidth > 0f) {
            canvas.drawRoundRect(rect, radius, radius, borderPaint)
        }
    }

    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        borderPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        borderPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
