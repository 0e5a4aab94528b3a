/*
 * Holds an antialiased fill TextPaint for callers that build layouts, and draws a given
 * StaticLayout onto the canvas, doing nothing for null.
 */
package app.annotation

import android.graphics.Canvas
import android.graphics.Paint
import android.text.StaticLayout
import android.text.TextPaint

class TextLayoutDrawer {

    val textPaint = TextPaint()

    init {
        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL
    }

    fun drawLayout(canvas: Canvas, transformedTextLayout: StaticLayout?) {
        transformedTextLayout?.draw(canvas)
    }
}
