/*
 * Builds a labelled path geometry from a list of points through ArrowRenderer2's buildArrow and
 * draws it. updateIfValid derives every size from currentScale, asks lineMeasurer for the label,
 * measures it, and lets buildArrow write into layoutBox. draw renders only while layoutBox reports
 * hasFill. Unlike the rotating artists, this one ignores scaledPointsBounds and rotateByAngle, and
 * it returns true for any input.
 */
package markup.artists

import android.graphics.Canvas
import android.graphics.RectF
import app.widgets.GeometryMath
import app.annotation.ArrowRenderer2
import app.annotation.PathBundle
import net.cydalio.geo.ImmutableDimensionF2D
import net.cydalio.geo.PointF2D
import net.cydalio.widgets.lib.LabelFormatter

class LineLabelArtist(
    private val lineStrokeWidth: Float,
    private val textStrokeWidth: Float,
    private val textSize: Float,
    private val strokeColor: Int,
    private val lineMeasurer: LabelFormatter,
    private val arrowHeadWidthMultiplier: Float,
    private val boundingLineHeightMultiplier: Float
) : Artist {

    /**
     * Every size starts at zero and only becomes meaningful after the first update.
     */
    private var scaledLineStroke = 0.0f
    private var scaledTextStroke = 0.0f
    private var arrowWidth = 0.0f
    private var arrowHeight = 0.0f
    private var offsetX = 0.0f
    private var offsetY = 0.0f
    private var scaledTextSize = 0.0f

    private val renderer = ArrowRenderer2()
    private val layoutBox = PathBundle()

    private var text: String = ""
    private var scale = 1.0f

    override fun draw(canvas: Canvas) {
        if (layoutBox.hasFill) {
            // The fixed 5.0f is scaled with the stored zoom, for example to 15 at scale 3.
            renderer.draw(canvas, layoutBox, text,scaledLineStroke, scaledTextStroke, scaledTextSize, 5.0f * scale, strokeColor)
        }
    }

    override fun updateIfValid(
        scaledPoints: List<PointF2D>,
        currentScale: Float,
        scaledPointsBounds: RectF?,
        rotateByAngle: Float?
    ): Boolean {
        scale = currentScale
        scaledLineStroke = lineStrokeWidth * currentScale
        scaledTextStroke = textStrokeWidth * currentScale
        // For example, lineStrokeWidth 2 at currentScale 3 gives a stroke of 6 and an offsetX of
        // 3, and with arrowHeadWidthMultiplier 4 it gives an arrowWidth of 24.
        arrowWidth = scaledLineStroke * arrowHeadWidthMultiplier
        arrowHeight = GeometryMath.getTriangleHeight(arrowWidth)
        offsetX = 0.5f * scaledLineStroke
        offsetY = scaledLineStroke * boundingLineHeightMultiplier
        scaledTextSize = textSize * currentScale

        // A null label becomes an empty string, so measureText and draw always receive text.
        text = lineMeasurer.formatPathLabel(scaledPoints, currentScale) ?: ""

        layoutBox.clearAll()

        renderer.buildArrow(scaledPoints, ImmutableDimensionF2D(offsetX, offsetY),
            ImmutableDimensionF2D(arrowWidth, arrowHeight),
            renderer.measureText(text, scaledTextSize), layoutBox)

        layoutBox.resetAll()

        return true
    }
}
