/*
 * Wraps any number of points in an oval path through OvalRenderer and draws it outlined, or filled
 * when fill is set, with the stroke scaled by currentScale. draw does nothing until an update
 * leaves the path non-empty.
 */
package markup.artists

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import app.annotation.OvalRenderer
import net.cydalio.geo.PointF2D

class FreehandArtist(
    private val strokeWidth: Float,
    private val strokeColor: Int,
    private val fill: Boolean
) : Artist {

    private val renderer = OvalRenderer()
    private val path = Path()

    private var scaledStrokeWidth = strokeWidth

    override fun draw(canvas: Canvas) {
        if (!path.isEmpty) {
            renderer.drawOutline(canvas, path, scaledStrokeWidth, strokeColor, fill)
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
        // The minimum allowed radius grows with the zoom, for example 3 at currentScale 3, and the
        // renderer's result is returned as the validity flag.
        val res = renderer.addOvalAroundCoordinates(scaledPoints, path, minScaledRadiusToBeAllowed = 1f * currentScale)

        if (rotateByAngle != null && scaledPointsBounds != null) {
            val matrix = Matrix()
            matrix.postRotate(rotateByAngle, scaledPointsBounds.centerX(), scaledPointsBounds.centerY())
            path.transform(matrix)
        }

        return res
    }
}
