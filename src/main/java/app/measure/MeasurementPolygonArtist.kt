/*
 * Draws a measured polygon with its label. setMeasurement has PolygonBuilder build two paths, path
 * and strokePath, from the coordinates, and records the bounds of the coordinates. applyScale
 * copies both paths through one matrix and scales the text size and both stroke widths. draw hands
 * the two scaled paths, the text and both colours to the builder, and returns early only when both
 * scaled paths are empty.
 */
package app.measure

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import app.annotation.PolygonBuilder
import app.widgets.MarkupGeometry
import net.cydalio.geo.PointF2D

class MeasurementPolygonArtist : Artist {
    private val path = Path()
    private val strokePath = Path()
    private val bounds = RectF()
    private val scaledPath = Path()
    private val scaledStrokePath = Path()
    private val transformMatrix = Matrix()
    private val polygonRenderer = PolygonBuilder()
    private var measurementText: String? = null
    private var measurementColor = 0
    private var measurementFillColor = 0
    private var textSize = 0f
    private var polygonStrokeWidth = 0f
    private var textStrokeWidth = 0f

    override fun draw(canvas: Canvas) {
        if (scaledPath.isEmpty && scaledStrokePath.isEmpty) {
            return
        }
        polygonRenderer.draw(
            canvas, measurementText, scaledPath, scaledStrokePath,
            polygonStrokeWidth, textStrokeWidth, textSize, measurementColor, measurementFillColor
        )
    }

    fun setMeasurement(coordinates: List<PointF2D>, measurementText: String?, textSize: Float) {
        path.rewind()
        strokePath.rewind()
        // The bounds are cleared before MarkupGeometry writes them, so each call measures only the
        // new coordinates.
        bounds.setEmpty()
        this.measurementText = measurementText
        polygonRenderer.buildMeasurement(coordinates, measurementText, textSize, path, strokePath, false)
        MarkupGeometry.computeBounds(coordinates, bounds)
    }

    fun applyScale(
        currentScale: Float,
        polygonStrokeWidth: Float,
        textStrokeWidth: Float,
        textSize: Float,
        measurementColor: Int,
        measurementFillColor: Int,
        translateToOrigin: Boolean
    ) {
        scaledPath.rewind()
        scaledStrokePath.rewind()
        transformMatrix.reset()
        if (translateToOrigin) {
            // The offset comes from the coordinates' bounds, and both paths share it, so they stay
            // aligned.
            transformMatrix.setTranslate(-bounds.left, -bounds.top)
        }
        transformMatrix.postScale(currentScale, currentScale)
        scaledPath.addPath(path, transformMatrix)
        scaledStrokePath.addPath(strokePath, transformMatrix)
        this.measurementColor = measurementColor
        this.measurementFillColor = measurementFillColor
        // For example, text size 14 at scale 2 becomes 28.
        this.textSize = textSize * currentScale
        this.polygonStrokeWidth = polygonStrokeWidth * currentScale
        this.textStrokeWidth = textStrokeWidth * currentScale
    }
}
