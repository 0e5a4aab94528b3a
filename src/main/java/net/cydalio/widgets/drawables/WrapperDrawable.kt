/*
 * Wraps another drawable, painting a background, then the delegate placed inside this drawable's
 * bounds, then a border on top. A Builder collects settings into a WrapperDrawableSpec, which the
 * constructor takes. At draw time the spec decides how the delegate is sized. It is either a
 * percentage of the bounds, with a missing side filled from the delegate's aspect ratio, or kept
 * at its own size. The delegate is then positioned by the spec's alignments. Drawing sets the
 * delegate's bounds to the inset size as a side effect.
 */
package net.cydalio.widgets.drawables

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.drawable.Drawable

class WrapperDrawable(context: Context, private val delegate: Drawable, private val config: WrapperDrawableSpec) : Drawable() {
    enum class HorizontalAlignment {
        CENTER,
        LEFT,
        RIGHT
    }

    enum class VerticalAlignment {
        CENTER,
        TOP,
        BOTTOM
    }

    /**
     * Defaults leave everything off: a background of 0, which equals Color.TRANSPARENT; border
     * thickness -1; no intrinsic size; and inset percentages of -1, which hasInset treats as
     * unset. build returns the spec, not a drawable.
     */
    class Builder(private val context: Context) {
        private var backgroundColor: Int = 0
        private var borderColor: Int = 0
        private var borderThickness: Int = WrapperDrawableSpec.unsetWidth
        private var intrinsicWidth: Int = WrapperDrawableSpec.unsetWidth
        private var intrinsicHeight: Int = WrapperDrawableSpec.unsetWidth
        private var insetWidthPercentage = WrapperDrawableSpec.unsetHeight.toFloat()
        private var insetHeightPercentage = WrapperDrawableSpec.unsetHeight.toFloat()
        private var insetHorizontalAlignment = HorizontalAlignment.CENTER
        private var insetVerticalAlignment = VerticalAlignment.CENTER

        fun build(): WrapperDrawableSpec {
            return WrapperDrawableSpec(
                backgroundColor,
                borderColor,
                borderThickness,
                intrinsicWidth,
                intrinsicHeight,
                insetWidthPercentage,
                insetHeightPercentage,
                insetHorizontalAlignment,
                insetVerticalAlignment
            )
        }

        fun setBackgroundColor(backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor

            return this
        }

        fun setBorderColor(borderColor: Int): Builder {
            this.borderColor = borderColor

            return this
        }

        fun setBorderThickness(borderThickness: Int): Builder {
            this.borderThickness = borderThickness

            return this
        }

        fun setInsetHeightPercentage(insetHeightPercentage: Float): Builder {
            this.insetHeightPercentage = insetHeightPercentage

            return this
        }

        @Suppress("unused")
        fun setInsetHorizontalAlignment(alignment: HorizontalAlignment): Builder {
            insetHorizontalAlignment = alignment

            return this
        }

        fun setInsetWidthPercentage(insetWidthPercentage: Float): Builder {
            this.insetWidthPercentage = insetWidthPercentage

            return this
        }

        @Suppress("unused")
        fun setIntrinsicHeight(intrinsicHeight: Int): Builder {
            this.intrinsicHeight = intrinsicHeight

            return this
        }

        fun setIntrinsicWidth(intrinsicWidth: Int): Builder {
            this.intrinsicWidth = intrinsicWidth

            return this
        }
    }

    /**
     * Holds the settings that WrapperDrawable reads while drawing. equals and hashCode cover all
     * nine fields, so wrappers with the same delegate and equal settings compare equal.
     */
    class WrapperDrawableSpec(
        val backgroundColor: Int,
        val borderColor: Int,
        val borderThickness: Int,
        val intrinsicWidth: Int,
        val intrinsicHeight: Int,
        val insetWidthPercentage: Float,
        val insetHeightPercentage: Float,
        val insetHorizontalAlignment: HorizontalAlignment,
        val insetVerticalAlignment: VerticalAlignment
    ) {
        private fun isValidPercentage(percentage: Float): Boolean {
            return percentage in 0f..100f
        }

        companion object {
            val unsetWidth: Int = -1
            val unsetHeight: Int = -1
        }

        /**
         * True when either percentage lies in 0..100 inclusive; one set side is enough because
         * drawScaledInset derives the other from the delegate's aspect ratio.
         */
        fun hasInset(): Boolean {
            return isValidPercentage(insetWidthPercentage)
                    || isValidPercentage(insetHeightPercentage)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WrapperDrawableSpec) return false
            if (backgroundColor != other.backgroundColor) return false
            if (borderColor != other.borderColor) return false
            if (borderThickness != other.borderThickness) return false
            if (intrinsicWidth != other.intrinsicWidth) return false
            if (intrinsicHeight != other.intrinsicHeight) return false
            // compareTo agrees with Float.hashCode in treating 0f and -0f as different and NaN as
            // equal to itself, which keeps equals consistent with hashCode.
            if (insetWidthPercentage.compareTo(other.insetWidthPercentage) != 0) return false
            if (insetHeightPercentage.compareTo(other.insetHeightPercentage) != 0) return false
            if (insetHorizontalAlignment != other.insetHorizontalAlignment) return false
            if (insetVerticalAlignment != other.insetVerticalAlignment) return false

            return true
        }

        override fun hashCode(): Int {
            var result = backgroundColor.hashCode()
            result = 31 * result + borderColor.hashCode()
            result = 31 * result + borderThickness.hashCode()
            result = 31 * result + intrinsicWidth.hashCode()
            result = 31 * result + intrinsicHeight.hashCode()
            result = 31 * result + insetWidthPercentage.hashCode()
            result = 31 * result + insetHeightPercentage.hashCode()
            result = 31 * result + insetHorizontalAlignment.hashCode()
            result = 31 * result + insetVerticalAlignment.hashCode()

            return result
        }

        override fun toString(): String {
            return "Config(backgroundColor=$backgroundColor, borderColor=$borderColor, borderThickness=$borderThickness, intrinsicWidth=$intrinsicWidth, intrinsicHeight=$intrinsicHeight, insetWidthPercentage=$insetWidthPercentage, insetHeightPercentage=$insetHeightPercentage, insetHorizontalAlignment=$insetHorizontalAlignment, insetVerticalAlignment=$insetVerticalAlignment)"
        }


    }

    /**
     * Created on the first border draw and reused afterwards; its color is reset from the spec on
     * every draw.
     */
    private var borderPaint: Paint? = null

    /**
     * Positions the delegate by translating the canvas and giving the delegate bounds that start
     * at the origin. CENTER uses integer division, so an odd leftover rounds toward zero: bounds
     * 101 wide with an inset of 50 gives an offset of 25. An inset larger than the bounds gives a
     * negative offset, and draw clips the overflow.
     */
    private fun drawInset(canvas: Canvas, insetWidth: Int, insetHeight: Int) {
        val bounds = bounds

        val horizontalOffset = when(config.insetHorizontalAlignment) {
            HorizontalAlignment.CENTER -> ((bounds.width() - insetWidth) / 2).toFloat()
            HorizontalAlignment.LEFT -> 0f
            HorizontalAlignment.RIGHT -> (bounds.width() - insetWidth).toFloat()
        }

        val verticalOffset = when(config.insetVerticalAlignment) {
            VerticalAlignment.CENTER -> ((bounds.height() - insetHeight) / 2).toFloat()
            VerticalAlignment.TOP -> 0f
            VerticalAlignment.BOTTOM -> (bounds.height() - insetHeight).toFloat()
        }

        val save = canvas.save()
        canvas.translate(horizontalOffset, verticalOffset)
        delegate.setBounds(0, 0, insetWidth, insetHeight)
        delegate.draw(canvas)
        canvas.restoreToCount(save)
    }

    /**
     * Converts a percentage to pixels rounded down, e.g. 33.3% of 100 gives 33; anything outside
     * 0..100 returns -1 as the unset marker.
     */
    private fun resolveDimension(myDim: Int, percentage: Float): Int {
        return if (percentage >= 0 && percentage <= 100) {
            Math.floor(myDim * (percentage / 100) * 1.0).toInt()
        } else {
            WrapperDrawableSpec.unsetWidth
        }
    }

    private fun drawBackground(canvas: Canvas) {
        if (config.backgroundColor != Color.TRANSPARENT) {
            canvas.drawColor(config.backgroundColor)
        }
    }

    /**
     * Draws nothing unless the color is non-transparent and the thickness is positive. The four
     * strips don't overlap: top spans the full width, right runs below it, bottom stops before the
     * right strip, and left sits between top and bottom. No pixel is painted twice, so a
     * translucent color stays even at the corners.
     */
    private fun drawBorder(canvas: Canvas) {
        if (config.borderColor != Color.TRANSPARENT && config.borderThickness > 0) {
            if (borderPaint == null) {
                borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            }

            val paint = borderPaint!!
            paint.color = config.borderColor

            val rightBound = bounds.width().toFloat()
            val bottomBound = bounds.height().toFloat()
            val borderThickness = config.borderThickness.toFloat()

            // top edge
            canvas.drawRect(0f, 0f, rightBound, borderThickness, paint)
            // right edge
            canvas.drawRect(rightBound - borderThickness, borderThickness, rightBound, bottomBound, paint)
            // bottom edge
            canvas.drawRect(0f, bottomBound - borderThickness, rightBound - borderThickness, bottomBound, paint)
            // left edge
            canvas.drawRect(0f, borderThickness, borderThickness, bottomBound - borderThickness, paint)
        }
    }

    /**
     * Any valid percentage switches to scaled drawing; otherwise the delegate keeps its own size.
     */
    private fun drawContent(canvas: Canvas) {
        if (config.hasInset()) {
            drawScaledInset(canvas)
        } else {
            drawDelegateInset(canvas)
        }
    }

    private fun drawScaledInset(canvas: Canvas) {
        val bounds = bounds

        var desiredInsetWidth = resolveDimension(bounds.width(), config.insetWidthPercentage)
        var desiredInsetHeight = resolveDimension(bounds.height(), config.insetHeightPercentage)

        // Fills the missing side from the delegate's intrinsic aspect ratio. For bounds 200x100,
        // width 50% and height unset, the width is 100, and a 40x20 delegate gives a height of 20
        // / 40 * 100 = 50. If the intrinsic side used as divisor isn't positive, the missing side
        // stays -1.
        if (desiredInsetWidth < 0 && desiredInsetHeight > 0) {
            // a height percentage is set, but width is not
            desiredInsetWidth = if (delegate.intrinsicHeight > 0) (delegate.intrinsicWidth.toFloat() / delegate.intrinsicHeight * desiredInsetHeight).toInt() else WrapperDrawableSpec.unsetWidth
        } else if (desiredInsetWidth > 0 && desiredInsetHeight < 0) {
            // a width percentage is set, but height is not
            desiredInsetHeight = if (delegate.intrinsicWidth > 0) (delegate.intrinsicHeight.toFloat() / delegate.intrinsicWidth * desiredInsetWidth).toInt() else WrapperDrawableSpec.unsetHeight
        }

        // A side that is 0, e.g. from a 0% setting, or one still unset means the delegate is not
        // drawn.
        if (desiredInsetWidth > 0 && desiredInsetHeight > 0) {
            drawInset(canvas, desiredInsetWidth, desiredInsetHeight)
        }
    }

    private fun drawDelegateInset(canvas: Canvas) {
        val bounds = bounds
        var delegateBounds = delegate.bounds

        // Rect.contains returns false when this drawable's bounds are empty, so the delegate then
        // takes those bounds too. Only the width and height matter here, because drawInset resets
        // the delegate's bounds to start at 0,0.
        if (!bounds.contains(delegateBounds)) {
            // fit the delegate into this drawable's bounds
            delegate.bounds = bounds
            delegateBounds = delegate.bounds
        }

        drawInset(canvas, delegateBounds.width(), delegateBounds.height())
    }

    /**
     * Draws the background, then the content, then the border, so the border covers the delegate's
     * edges. Clipping and translating let every helper work from 0,0 to width and height.
     */
    override fun draw(canvas: Canvas) {
        val drawableBounds = bounds
        val save = canvas.save()
        canvas.clipRect(drawableBounds)
        canvas.translate(drawableBounds.left.toFloat(), drawableBounds.top.toFloat())
        drawBackground(canvas)
        drawContent(canvas)
        drawBorder(canvas)
        canvas.restoreToCount(save)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WrapperDrawable) return false
        if (delegate != other.delegate) return false
        if (config != other.config) return false

        return true
    }

    /**
     * Returns -1 unless the Builder set a size, and Android treats -1 as no intrinsic size.
     */
    override fun getIntrinsicHeight(): Int {
        return config.intrinsicHeight
    }

    override fun getIntrinsicWidth(): Int {
        return config.intrinsicWidth
    }

    @Suppress("DeprecatedCallableAddReplaceWith")
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return delegate.opacity
    }

    override fun hashCode(): Int {
        var result = delegate.hashCode()
        result = 31 * result + config.hashCode()
        return result
    }

    /**
     * Alpha and the color filter go only to the delegate; the background and border are still
     * drawn in their spec colors.
     */
    override fun setAlpha(alpha: Int) {
        delegate.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        delegate.colorFilter = colorFilter
    }
}
