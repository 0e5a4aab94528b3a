/*
 * Lays out and draws wrapped text. setText sizes and colours the paint for the scale, builds a
 * StaticLayout as wide as the scaled markup width, and remembers the scale and translateToOrigin.
 * draw optionally moves the canvas to the scaled anchor taken from setAnchorFromGeoData, draws the
 * layout, and then restores the canvas.
 */
package app.measure

import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import app.annotation.TextLayoutDrawer
import app.widgets.GeometryMath
import net.cydalio.geo.GeoData
import net.cydalio.geo.PointF2D
import app.ui.viewext.ColorUtils
import text.withAlpha

class TextArtist2 : Artist {

    private val textRenderer = TextLayoutDrawer()

    private var anchor: PointF2D? = null

    private var scale: Float = 1f

    private var translateToOrigin: Boolean = true

    private var layout: StaticLayout? = null

    override fun draw(canvas: Canvas) {
        // Saving and restoring to this count keeps the translate from affecting later drawing on
        // the canvas.
        val count = canvas.save()
        if (!translateToOrigin) {
            // The anchor is scaled like the layout, e.g. an anchor at (10,5) at scale 2 draws at
            // (20,10).
            anchor?.let { canvas.translate(it.x * scale, it.y * scale) }
        }
        layout?.let { textRenderer.drawLayout(canvas, it) }
        canvas.restoreToCount(count)
    }

    fun setAnchorFromGeoData(geoData: GeoData) {
        // An empty coordinate list leaves the anchor null, and draw then does not translate.
        anchor = geoData.geometry.coordinates.firstOrNull()
    }

    fun setText(
        currentScale: Float,
        text: String,
        markupWidth: Int,
        textSize: Float,
        textColor: Int,
        textOpacity: Int,
        translateToOrigin: Boolean
    ) {
        this.scale = currentScale
        this.translateToOrigin = translateToOrigin
        val textPaint = textRenderer.textPaint
        textPaint.textSize = textSize * currentScale
        textPaint.color = textColor.withAlpha(textOpacity)
        // The layout width is the markup width times the scale, passed through roundDown and then
        // toInt.
        val staticLayoutWidth = GeometryMath.roundDown(markupWidth * currentScale).toInt()
        // Empty text clears the layout, so draw paints nothing.
        layout = if (text.isEmpty()) {
            null
        } else {
            // The values 1f and 0f keep normal line spacing, and includePad follows
            // translateToOrigin.
            StaticLayout(text, textPaint, staticLayoutWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, translateToOrigin)
        }
    }
}
