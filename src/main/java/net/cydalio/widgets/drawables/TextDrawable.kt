/*
 * Draws one string inside the drawable's bounds, either at a fixed pixel size or at a size derived
 * from the bounds. Both public constructors feed the private primary one, leaving exactly one of
 * fontSizeInPx and fontSizeFactor non-null, and drawText picks the sizing path from that.
 * Placement measures the ink bounds of the glyph path and translates the canvas. The ink is then
 * centered vertically and either left-aligned or centered horizontally.
 */
package net.cydalio.widgets.drawables

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint

class TextDrawable private constructor(


    private val text: String,
    private val intrinsicWidth: Int,
    private val intrinsicHeight: Int,
    fontColor: Int,
    private val fontSizeInPx: Float?,
    private val fontSizeFactor: Float?,
    private val shouldBoldText: Boolean,
    private val textAlignment: TextAlignment
) : Drawable() {

    companion object {}

    /**
     * Scaled variant: the font size becomes the smaller side of the bounds divided by
     * fontSizeFactor; a width or height of -1 reports no intrinsic size.
     */
    constructor(
        text: String,
        width: Int = -1,
        height: Int = -1,
        fontColor: Int = Color.BLACK,
        fontSizeFactor: Float = 1f,
        shouldBoldText: Boolean = false,
        textAlignment: TextAlignment = TextAlignment.CENTER
    ) : this(text, width, height, fontColor, null, fontSizeFactor, shouldBoldText, textAlignment)

    /**
     * Fixed-size variant: the text is drawn at fontSizeInPx whatever the bounds are.
     */
    constructor(
        text: String,
        fontSizeInPx: Float,
        fontColor: Int = Color.BLACK,
        width: Int = -1,
        height: Int  = -1,
        shouldBoldText: Boolean = false,
        textAlignment: TextAlignment = TextAlignment.CENTER
    ) : this(text, width, height, fontColor, fontSizeInPx, null, shouldBoldText, textAlignment)

    private val textPaint = TextPaint()
    private val textPath: Path = Path()
    private val textBounds = RectF()
    private var backgroundColor: Int = 0x00000000
    /**
     * The paint's center alignment only fixes where the path and the drawn text sit relative to x
     * = 0; the final horizontal position comes from the measured ink bounds.
     */
    init {
        textPaint.color = fontColor
        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL
        textPaint.textAlign = Paint.Align.CENTER

        if (shouldBoldText) {
            textPaint.typeface = Typeface.create(textPaint.typeface, Typeface.BOLD)
        }
    }

    private fun drawText(canvas: Canvas) {
        if(fontSizeInPx != null) {
            drawTextAtSize(
                canvas,
                fontSizeInPx
            )
        } else if(fontSizeFactor != null) {
            drawTextScaled(
                canvas,
                fontSizeFactor
            )
        }
    }

    private fun drawTextAtSize(canvas: Canvas, fontSizeInPx: Float) {
        val drawableBounds = bounds
        val baselineHeight = drawableBounds.height().toFloat()

        textPaint.textSize = fontSizeInPx
        // The path uses the same paint, text and origin as the drawText call below, so textBounds
        // is exactly where the glyphs land before translation.
        textPaint.getTextPath(text, 0, text.length, 0f, baselineHeight, textPath)
        textPath.computeBounds(textBounds, true)

        val offsetTop = drawableBounds.height() / 2f - textBounds.top
        // Shifts the ink box so its middle lands on half the height. For bounds 0..100 and an ink box
        // with top 80 and height 40: -30 - 20 = -50, which moves the ink to 30..70.
        val translateY = offsetTop - textBounds.height() / 2

        // LEFT moves the ink's left edge to 0. CENTER puts the ink's middle at half the width,
        // e.g. width 100 and ink from -20 to 20 gives 50 + 20 - 20 = 50, moving the ink to 30..70.
        val translateX = when(textAlignment) {
            TextAlignment.LEFT -> 0f - textBounds.left
            TextAlignment.CENTER ->
                drawableBounds.width() / 2f - textBounds.left - textBounds.width() / 2f
        }

        val save = canvas.save()
        canvas.translate(translateX, translateY)
        canvas.drawText(text, 0f, baselineHeight, textPaint)
        canvas.restoreToCount(save)
    }

    private fun drawTextScaled(canvas: Canvas, fontSizeFactor: Float) {
        val drawableBounds = bounds
        val width = drawableBounds.width()
        val height = drawableBounds.height()

        // For bounds 200x100 and factor 2, the font size is 100 / 2 = 50 px.
        val desiredFontSize = minOf(width, height) / fontSizeFactor

        drawTextAtSize(canvas, desiredFontSize)
    }

    /**
     * Clips to the bounds and moves the origin to their top-left corner, so the helpers work in
     * coordinates from 0 to width and height.
     */
    override fun draw(canvas: Canvas) {
        val drawableBounds = bounds
        val save = canvas.save()
        canvas.clipRect(drawableBounds)
        canvas.translate(drawableBounds.left.toFloat(), drawableBounds.top.toFloat())
        canvas.drawColor(backgroundColor)
        drawText(canvas)
        canvas.restoreToCount(save)
    }

    override fun getIntrinsicHeight(): Int = intrinsicHeight

    override fun getIntrinsicWidth(): Int = intrinsicWidth

    @Suppress("DeprecatedCallableAddReplaceWith")
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * Invalidates only when the value actually changes, which avoids redundant redraws.
     */
    override fun setAlpha(alpha: Int) {
        if (textPaint.alpha != alpha) {
            textPaint.alpha = alpha
            invalidateSelf()
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        if (textPaint.colorFilter != colorFilter) {
            textPaint.colorFilter = colorFilter
            invalidateSelf()
        }
    }

    enum class TextAlignment {
        LEFT,
        CENTER
    }
}
