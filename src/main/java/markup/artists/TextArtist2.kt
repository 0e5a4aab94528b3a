/*
 * Lays out a fixed text inside the box spanned by four points and draws it clipped to that box.
 * updateIfValid sets the paint size and colour, computes bounds and builds a StaticLayout wrapped
 * to the box width. draw clips to the box, moves to its corner, rotates, and then draws the
 * layout.
 */
package markup.artists

import android.graphics.Canvas
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import app.annotation.TextLayoutDrawer
import net.cydalio.geo.PointF2D
import app.widgets.MarkupGeometry as GeoStyleUtils
import text.withAlpha

// Text Annotation
class TextArtist2(
    private val text: String,
    private val textSize: Float,
    private val textColor: Int,
    private val textOpacity: Int
) : Artist {

    /**
     * This stays null until the first accepted update, and a null angle on a later update clears
     * any earlier rotation.
     */
    private var textRotation: Float? = null
    private var layout: StaticLayout? = null
    private val bounds = RectF()
    private val layoutHelper = TextLayoutDrawer()

    override fun draw(canvas: Canvas) {
        layout?.let {
            val saveCount = canvas.save()
            canvas.clipRect(bounds)
            canvas.translate(bounds.left, bounds.top)
            // The rotation is in degrees about the current origin, which after the translate is
            // the top-left corner of bounds rather than its centre, and the clip set earlier stays
            // unrotated.
            textRotation?.run { canvas.rotate(this) }
            layoutHelper.drawLayout(canvas, it)
            canvas.restoreToCount(saveCount)
        }
    }

    override fun updateIfValid(
        scaledPoints: List<PointF2D>,
        currentScale: Float,
        scaledPointsBounds: RectF?,
        rotateByAngle: Float?
    ): Boolean {
        if (scaledPoints.size != 4) {
            return false
        }
        textRotation = rotateByAngle
        // The paint is set before the layout is built because StaticLayout measures the text with
        // it.
        layoutHelper.textPaint.apply {
            textSize = this@TextArtist2.textSize * currentScale
            color = textColor.withAlpha(textOpacity)
        }

        // The layout width is bounds.width() truncated, so 120.7 becomes 120.
        GeoStyleUtils.computeBounds(scaledPoints, bounds)

        // Now that we know the focus region, create StaticLayout to make sure text fits properly.
        layout = StaticLayout(
            text, layoutHelper.textPaint, bounds.width().toInt(),
            Layout.Alignment.ALIGN_NORMAL, /* spacingmult= */ 1.0f, /* spacingadd= */ 0f,
            true)
        return true
    }
}
