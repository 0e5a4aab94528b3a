package net.cydalio.widgets.artists

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/**
 * Draws a short label (e.g. a pin's assignee) in a rounded bubble centred horizontally on an inlay drawable,
 * raised above the drawable's centre by the share of its height that [Alignment] names.
 */
class TextArtist {

    enum class Alignment(val shareOfHeightAboveCenter: Float) {
        TEXT_50_PERCENT_ABOVE_DRAWABLE_CENTER(0.5f),
        TEXT_75_PERCENT_ABOVE_DRAWABLE_CENTER(0.75f)
    }

    private val density = Resources.getSystem().displayMetrics.density
    private val padding = 4 * density
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 12 * density
        textAlign = Paint.Align.CENTER
    }
    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(204, 0, 0, 0) }
    private val bubble = RectF()

    /**
     * [drawableDisplayDimensions]: the drawable's width and height on the canvas; [drawableTranslation]: its
     * top-left corner on the canvas.
     */
    fun drawText(canvas: Canvas, text: String, drawableDisplayDimensions: IntArray, drawableTranslation: FloatArray,
                 alignment: Alignment) {
        val centerX = drawableTranslation[0] + drawableDisplayDimensions[0] / 2f
        val centerY = drawableTranslation[1] + drawableDisplayDimensions[1] / 2f -
                drawableDisplayDimensions[1] * alignment.shareOfHeightAboveCenter
        val halfWidth = textPaint.measureText(text) / 2f + padding
        val metrics = textPaint.fontMetrics
        val halfHeight = (metrics.descent - metrics.ascent) / 2f + padding
        bubble.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight)
        canvas.drawRoundRect(bubble, halfHeight, halfHeight, bubblePaint)
        canvas.drawText(text, centerX, centerY - (metrics.ascent + metrics.descent) / 2f, textPaint)
    }
}
