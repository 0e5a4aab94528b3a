/*
 * Builds a polygon path from any number of points with PolygonBuilder and draws it outlined, or
 * filled when fill is set, with the stroke scaled by currentScale. updateIfValid rewinds and
 * rebuilds path, then rotates it about the centre of scaledPointsBounds when both an angle and
 * bounds are given. The builder's result is returned unchanged.
 */
package markup.artists

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import app.annotation.PolygonBuilder
import net.cydalio.geo.PointF2D

class PolygonArtist(
    private val strokeWidth: Float,
    private val strokeColor: Int,
    private val fill: Boolean
) : Artist {

    private val renderer = PolygonBuilder()
    private val path = Path()

    private var scaledStrokeWidth = strokeWidth

    override fun draw(canvas: Canvas) {
        if (!path.isEmpty) {
            renderer.drawPolygon(canvas, path, scaledStrokeWidth, strokeColor, fill)
        }
    }

    override fun updateIfValid(
        scaledPoints: List<PointF2D>,
        currentScale: Float,
        scaledPointsBounds: RectF?,
        rotateByAngle: Float?
    ): Boolean {
        scaledStrokeWidth = strokeWidth * currentScale
        path.rewind()
        val res = renderer.buildPolygon(scaledPoints, path, true)

        if (rotateByAngle != null && scaledPointsBounds != null) {
            val matrix = Matrix()
            matrix.postRotate(rotateByAngle, scaledPointsBounds.centerX(), scaledPointsBounds.centerY())
            path.transform(matrix)
        }

        return res
    }
}
