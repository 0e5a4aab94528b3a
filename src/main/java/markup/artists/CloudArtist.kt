/*
 * Draws a cloud-shaped annotation inside a box given by four corner points. updateIfValid scales
 * the stroke and the arc radius, reduces the corners to two control points, has CloudRenderer
 * rebuild path with bounds, and then optionally rotates path. draw passes path, bounds and both
 * colours back to the renderer, and fillCloud selects filling.
 */
package markup.artists

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import app.widgets.GeometryMath
import app.annotation.CloudRenderer
import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D

class CloudArtist(
    private val strokeWidth: Float,
    private val arcRadius: Float,
    private val strokeColor: Int,
    private val fillColor: Int,
    private val fillCloud: Boolean
) : Artist {

    private val renderer = CloudRenderer()
    /**
     * These are held as fields and overwritten on every accepted update rather than created per
     * call.
     */
    private val topControlPoint = MutablePointF2D()
    private val bottomControlPoint = MutablePointF2D()
    private val path = Path()
    private val bounds = RectF()
    private var scaledStrokeWidth = strokeWidth
    private var scaledArcRadius = arcRadius

    override fun draw(canvas: Canvas) {
        if (!path.isEmpty) {
            renderer.drawCloud(canvas, path, bounds, scaledStrokeWidth, strokeColor, fillColor, true, fillCloud)
        }
    }

    override fun updateIfValid(
        scaledPoints: List<PointF2D>,
        currentScale: Float,
        scaledPointsBounds: RectF?,
        rotateByAngle: Float?
    ): Boolean {
        // Fewer or more than four points return false without rewinding path, which leaves the
        // last cloud in place.
        if (scaledPoints.size != 4) {
            return false
        }
        scaledStrokeWidth = strokeWidth * currentScale
        scaledArcRadius = arcRadius * currentScale

        val (firstPoint, secondPoint, thirdPoint, forthPoint) = scaledPoints
        // topControlPoint takes GeometryMath.min of the x and y values and bottomControlPoint
        // takes GeometryMath.max; for example, corners (10,40), (90,40), (90,5) and (10,5) give
        // (10,5) and (90,40) in any input order.
        topControlPoint.set(
            GeometryMath.min(firstPoint.x, secondPoint.x, thirdPoint.x, forthPoint.x),
            GeometryMath.min(firstPoint.y, secondPoint.y, thirdPoint.y, forthPoint.y))
        bottomControlPoint.set(
            GeometryMath.max(firstPoint.x, secondPoint.x, thirdPoint.x, forthPoint.x),
            GeometryMath.max(firstPoint.y, secondPoint.y, thirdPoint.y, forthPoint.y))

        path.rewind()
        val res = renderer.buildCloudPath(
            topControlPoint, bottomControlPoint, path, bounds, scaledArcRadius, true)

        // Only path is rotated here, and bounds is not transformed.
        if (rotateByAngle != null && scaledPointsBounds != null) {
            val matrix = Matrix()
            matrix.postRotate(rotateByAngle, scaledPointsBounds.centerX(), scaledPointsBounds.centerY())
            path.transform(matrix)
        }

        return res
    }
}
