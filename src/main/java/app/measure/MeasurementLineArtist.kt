/*
 * Draws a measurement line with arrow heads and a label whose geometry is built once, in the
 * constructor, from the given points. The init block sizes the arrow head from lineStrokeWidth,
 * has ArrowRenderer2 build the geometry into textRenderer, and stores the bounds of the points.
 * Later, applyScale only transforms that stored geometry and keeps the scale that draw multiplies
 * into widths and text size.
 */
package app.measure

import android.graphics.Canvas
import android.graphics.RectF
import app.annotation.ArrowRenderer2
import app.annotation.PathBundle
import app.widgets.GeometryMath
import app.widgets.MarkupGeometry
import net.cydalio.geo.ImmutableDimensionF2D
import net.cydalio.geo.PointF2D

class MeasurementLineArtist(
    measurementPoints: List<PointF2D>,
    private val measurementText: String?,
    private val lineStrokeWidth: Float,
    private val textStrokeWidth: Float,
    private val textSize: Float,
    private val strokeColor: Int,
    arrowHeadWidthMultiplier: Float,
    boundingLineHeightMultiplier: Float
) : Artist {

    private val lineRenderer = ArrowRenderer2()
    private val textRenderer = PathBundle()
    private val bounds = RectF()
    private var scale: Float = 1f

    init {
        // For example, stroke 2 with multiplier 3 gives a head 6 wide; its height then comes from
        // getTriangleHeight(6).
        val arrowHeadWidth = lineStrokeWidth * arrowHeadWidthMultiplier
        val arrowHeadHeight = GeometryMath.getTriangleHeight(arrowHeadWidth)
        // The first dimension is half the stroke by the multiplier times the stroke, e.g. stroke 2
        // with multiplier 4 gives 1 × 8.
        lineRenderer.buildArrow(
            measurementPoints,
            ImmutableDimensionF2D(0.5f*lineStrokeWidth, boundingLineHeightMultiplier*lineStrokeWidth),
            ImmutableDimensionF2D(arrowHeadWidth, arrowHeadHeight),
            lineRenderer.measureText(measurementText, textSize),
            textRenderer
        )
        MarkupGeometry.computeBounds(measurementPoints, bounds)
    }

    override fun draw(canvas: Canvas) {
        // Nothing is drawn unless the built bundle reports hasFill.
        if (textRenderer.hasFill) {
            lineRenderer.draw(
                canvas,
                textRenderer,
                measurementText,
                lineStrokeWidth * scale,
                textStrokeWidth * scale,
                textSize * scale,
                5f * scale,
                strokeColor
            )
        }
    }

    fun applyScale(
        currentScale: Float,
        translateToOrigin: Boolean
    ) {
        scale = currentScale
        val origin = if (translateToOrigin) Pair(bounds.left, bounds.top) else Pair(0f, 0f)
        // The offset is negated so that, with translateToOrigin, the top-left corner of the bounds
        // lands on zero before scaling.
        textRenderer.transformAll(currentScale, -origin.first, -origin.second)
    }
}
