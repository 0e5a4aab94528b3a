/*
 * Draws a measured segment between exactly two points as an arrow path plus a text path carrying a
 * label from lineMeasurer. updateIfValid scales the stroke and text sizes, rebuilds both paths
 * through MeasurementRenderer, which also receives dimension, and then optionally rotates both.
 * draw passes the paths, text, sizes and dimension back to the renderer.
 */
package markup.artists

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import app.annotation.MeasurementRenderer
import net.cydalio.geo.MutableDimensionF2D
import net.cydalio.geo.PointF2D
import net.cydalio.widgets.lib.LabelFormatter

class LineMeasurementArtist(
    private val arrowStrokeWidth: Float,
    private val textStrokeWidth: Float,
    private val textSize: Float,
    private val multiplierForArrowHeadWidth: Float,
    private val multiplierForArrowStemWidth: Float,
    private val multiplierForArrowBoundingLineHeight: Float,
    private val measurementColor: Int,
    private val lineMeasurer: LabelFormatter
) : Artist {

    private var text: String? = null

    private val renderer = MeasurementRenderer()
    private val arrowPath = Path()
    private val textPath = Path()
    /**
     * This object is reused across updates and handed to both buildMeasurement and
     * drawMeasurement, so draw sees whatever the last build left in it.
     */
    private val dimension = MutableDimensionF2D(0f, 0f)

    private var scaledArrowStroke = arrowStrokeWidth
    private var scaledTextStroke: Float = textStrokeWidth
    private var scaledTextSize: Float = textSize

    override fun draw(canvas: Canvas) {
        // Either non-empty path is enough to draw.
        if (!arrowPath.isEmpty || !textPath.isEmpty) {
            renderer.drawMeasurement(canvas, arrowPath, textPath, text, scaledArrowStroke, scaledTextStroke, scaledTextSize,
                dimension, measurementColor)
        }
    }

    override fun updateIfValid(
        scaledPoints: List<PointF2D>,
        currentScale: Float,
        scaledPointsBounds: RectF?,
        rotateByAngle: Float?
    ): Boolean {
        // Any other point count returns false before the paths are rewound, so the previous
        // measurement stays drawn.
        if (scaledPoints.size != 2) {
            return false
        }
        scaledArrowStroke = arrowStrokeWidth * currentScale
        scaledTextStroke = textStrokeWidth * currentScale
        scaledTextSize = textSize * currentScale

        val (a, b) = scaledPoints
        arrowPath.rewind()
        textPath.rewind()

        text = lineMeasurer.formatSegmentLabel(a, b, currentScale)
        val res = renderer.buildMeasurement(a, b, text, scaledArrowStroke, scaledTextSize, multiplierForArrowHeadWidth,
            multiplierForArrowStemWidth, multiplierForArrowBoundingLineHeight,  arrowPath, textPath, dimension)

        // Both paths get the same matrix so the text stays aligned with the arrow after rotating
        // about the bounds centre.
        if (rotateByAngle != null && scaledPointsBounds != null) {
            val matrix = Matrix()
            matrix.postRotate(rotateByAngle, scaledPointsBounds.centerX(), scaledPointsBounds.centerY())
            arrowPath.transform(matrix)
            textPath.transform(matrix)
        }

        return res
    }
}
