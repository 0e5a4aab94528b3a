/*
 * Draws a measurement arrow with a text label. setMeasurement has MeasurementRenderer build
 * separate arrow and stem paths plus a text box size, all unscaled, and records the segment bounds
 * of the end points. applyScale maps both paths with one shared matrix and multiplies the text
 * box, text size and both stroke widths by the same scale, so the parts stay aligned. The text
 * itself is set only by setMeasurement.
 */
package app.measure

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import app.annotation.MeasurementRenderer
import app.widgets.MarkupGeometry
import net.cydalio.geo.MutableDimensionF2D
import net.cydalio.geo.PointF2D

class MeasurementArrowArtist(
    private val multiplierForArrowHeadWidth: Float,
    private val multiplierForArrowStemWidth: Float,
    private val multiplierForArrowBoundingLineHeight: Float
) : Artist {
    private val arrowPath = Path()
    private val arrowStemPath = Path()
    private val arrowBounds = RectF()
    /**
     * Written by buildMeasurement and read only when scaling into scaledTextBoxSize.
     */
    private val textBoxSize = MutableDimensionF2D(0F, 0F)
    private val scaledArrowPath = Path()
    private val scaledStemPath = Path()
    private val transformMatrix = Matrix()
    private val scaledTextBoxSize = MutableDimensionF2D(0F, 0F)
    private val measurementRenderer = MeasurementRenderer()
    private var measurementText: String? = null
    private var measurementColor = 0
    private var textSize = 0f
    private var arrowStrokeWidth = 0f
    private var textStrokeWidth = 0f

    override fun draw(canvas: Canvas) {
        // draw returns only when both paths are empty, so one non-empty path is enough to draw.
        if (scaledArrowPath.isEmpty && scaledStemPath.isEmpty) {
            return
        }
        measurementRenderer.drawMeasurement(
            canvas, scaledArrowPath, scaledStemPath, measurementText,
            arrowStrokeWidth, textStrokeWidth, textSize, scaledTextBoxSize,
            measurementColor
        )
    }

    fun setMeasurement(
        origin: PointF2D,
        destination: PointF2D,
        measurementText: String?,
        arrowStrokeWidth: Float,
        textSize: Float
    ) {
        // Both output paths are rewound so that each build starts from empty paths.
        arrowPath.rewind()
        arrowStemPath.rewind()
        this.measurementText = measurementText
        measurementRenderer.buildMeasurement(
            origin,
            destination,
            measurementText,
            arrowStrokeWidth,
            textSize,
            multiplierForArrowHeadWidth,
            multiplierForArrowStemWidth,
            multiplierForArrowBoundingLineHeight,
            arrowPath,
            arrowStemPath,
            textBoxSize
        )
        // The end points' bounds, not the built paths, set the translateToOrigin offset.
        MarkupGeometry.computeSegmentBounds(origin, destination, arrowBounds)
    }

    fun applyScale(
        currentScale: Float,
        arrowStrokeWidth: Float,
        textStrokeWidth: Float,
        textSize: Float,
        measurementColor: Int,
        translateToOrigin: Boolean
    ) {
        scaledArrowPath.rewind()
        scaledStemPath.rewind()
        transformMatrix.reset()
        if (translateToOrigin) {
            transformMatrix.setTranslate(-arrowBounds.left, -arrowBounds.top)
        }
        // One matrix serves both paths, which keeps head and stem registered. For example, with
        // offset (4,2) and scale 2, the point (4,2) maps to (0,0) and (6,3) maps to (4,2).
        transformMatrix.postScale(currentScale, currentScale)
        scaledArrowPath.addPath(arrowPath, transformMatrix)
        scaledStemPath.addPath(arrowStemPath, transformMatrix)
        // For example, a 30×12 text box at scale 0.5 becomes 15×6.
        scaledTextBoxSize.set(textBoxSize.width * currentScale, textBoxSize.height * currentScale)
        this.measurementColor = measurementColor
        this.textSize = textSize * currentScale
        this.arrowStrokeWidth = arrowStrokeWidth * currentScale
        this.textStrokeWidth = textStrokeWidth * currentScale
    }
}
