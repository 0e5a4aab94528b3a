/*
 * Lets the user drag out a rectangle and then fill it with text. onStart and onUpdate set opposite
 * corners and rebuild the outline path through StrokePathDrawer, keeping its Boolean result as
 * rectangle validity. setText lays the text out in a StaticLayout as wide as the path bounds, but
 * only if the rectangle is valid and the text is not empty. Until then draw shows the outline;
 * afterwards it shows only the clipped text. A failed setText hides everything. isEditing reports
 * rectangle validity, while isValid reports whether text was laid out.
 */
package app.markup.shapes

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import app.annotation.StrokePathDrawer
import app.annotation.TextLayoutDrawer
import app.ui.viewext.ColorUtils
import app.widgets.MarkupGeometry
import net.cydalio.geo.GeoData
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D

internal class TextShape(
    currentScale: Float,
    textSize: Float,
    private val textColor: Int,
    private val strokeColor: Int,
    strokeWidthForRectangle: Float
) : BaseArtist(currentScale), TextAnnotation {

    companion object {
        /**
         * getTextLength returns this constant, not the length of the stored text.
         */
        private const val MIN_TEXT_LENGTH = 1
    }

    /**
     * Set when setText fails. While it is true, draw paints neither the outline nor text until a
     * later setText succeeds.
     */
    private var hasNoText = false
    private var isValid = false
    private var textLaidOut = false
    private var text: String? = null
    private var layout: StaticLayout? = null

    private val startPoint = MutablePointF2D()
    private val endPoint = MutablePointF2D()
    private val path = Path()

    private var strokeWidth = strokeWidthForRectangle.times(scale)
    /**
     * Text size and stroke width are scaled at construction; getTextSize passes the size back
     * through scaleMeasure.
     */
    private var textSize = textSize.times(scale)

    private val textPainter = TextLayoutDrawer()
    private val bounds = RectF()
    private val renderer = StrokePathDrawer()

    private fun updateValidity(): Boolean {
        path.rewind()
        return renderer.addOpposingRect(startPoint, endPoint, path, strokeWidth, true)
    }

    private fun layoutText(text: String?): Boolean {
        // Null text, or "" (length 0 < 1), or a rectangle not yet marked valid takes the else
        // branch, which clears both text and layout.
        if (isValid && text != null && text.length >= MIN_TEXT_LENGTH) {
            this.text = text
            // bounds is filled only here, so draw translates and clips to the rectangle as it was
            // when setText ran. Its width, truncated by toInt, is the wrap width of the layout.
            path.computeBounds(bounds, true)
            val textPaint: TextPaint = textPainter.textPaint
            textPaint.textSize = textSize
            textPaint.color = textColor
            // Normal alignment, spacing multiplier 1.0, no extra spacing, and includePad set to
            // true.
            layout = StaticLayout(
                text,
                textPaint,
                bounds.width().toInt(),
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                true
            )
            return true
        } else {
            this.text = null
            layout = null
            return false
        }
    }

    override fun onFinish() {
    }

    override fun onStart(x: Float, y: Float) {
        startPoint.set(x, y)
    }

    override fun onUpdate(x: Float, y: Float) {
        endPoint.set(x, y)
        isValid = updateValidity()
    }

    override fun draw(canvas: Canvas) {
        if (!hasNoText) {
            // Laid-out text is drawn clipped to the rectangle; before that only the rectangle outline is shown
            if (textLaidOut) {
                layout?.let {
                    // Saving and restoring keeps the translation and clip from leaking into later
                    // drawing on the same canvas.
                    val save = canvas.save()
                    // Moving the origin to the rectangle's top-left lets the layout draw at (0,0)
                    // and the clip use the rectangle's size.
                    canvas.translate(bounds.left, bounds.top)
                    canvas.clipRect(0f, 0f, bounds.width(), bounds.height())
                    textPainter.drawLayout(canvas, it)
                    canvas.restoreToCount(save)
                }
            } else if (!path.isEmpty) {
                renderer.draw(canvas, path, strokeWidth, strokeColor)
            }
        }
    }

    override fun getColorHex(): String = ColorUtils.toHex(textColor)

    override fun setText(text: String) {
        // The layout result is computed first; hasNoText is derived from it, so a success also
        // clears an earlier failure.
        textLaidOut = layoutText(text)
        hasNoText = !textLaidOut
    }

    override fun getTextSize(): Float {
        return MarkupGeometry.scaleMeasure(textSize, scale)
    }

    override fun getText(): String? {
        return text
    }

    override fun getTextLength(): Int {
        return MIN_TEXT_LENGTH
    }

    override fun isEditing(): Boolean {
        return isValid
    }

    override fun getCursorPosition(): Int {
        return -1
    }

    override fun getGeometryType(): GeoData.Geometry.Type {
        return GeoData.Geometry.Type.POLYGON
    }

    override fun getStyle(): GeoData.Properties.Style {
        return GeoData.Properties.Style.TEXT
    }

    /**
     * Corners in order top-left, bottom-left, bottom-right, top-right, whatever the drag
     * direction, each passed through scaleMeasure.
     */
    override fun getPoints(): List<PointF2D> {
        val xmin = MarkupGeometry.scaleMeasure(minOf(startPoint.x, endPoint.x), scale)
        val ymin = MarkupGeometry.scaleMeasure(minOf(startPoint.y, endPoint.y), scale)
        val xmax = MarkupGeometry.scaleMeasure(maxOf(startPoint.x, endPoint.x), scale)
        val ymax = MarkupGeometry.scaleMeasure(maxOf(startPoint.y, endPoint.y), scale)
        return listOf(
            ImmutablePointF2D(xmin, ymin),
            ImmutablePointF2D(xmin, ymax),
            ImmutablePointF2D(xmax, ymax),
            ImmutablePointF2D(xmax, ymin)
        )
    }

    override fun isValid(): Boolean {
        // True only after a successful setText, not merely after a valid rectangle.
        return textLaidOut
    }
}
