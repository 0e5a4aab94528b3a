/*
 * Builds a line through any number of points with LineRenderer and draws it with a stroke scaled
 * by currentScale; for example, width 2 at scale 1.5 gives 3. updateIfValid rewinds path before
 * each rebuild and rotates it about the bounds centre only when both the angle and the bounds are
 * supplied. draw skips an empty path.
 */
package markup.artists

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import app.annotation.LineRenderer
import net.cydalio.geo.PointF2D

// Polyline Annotation
class PolylineArtist(
    private val strokeWidth: Float,
    private val strokeColor: Int
) : Artist {

    private val renderer = LineRenderer()
    private val path = Path()

    private var scaledStrokeWidth = strokeWidth

    override fun draw(canvas: Canvas) {
        if (!path.isEmpty) {
            renderer.drawLine(canvas, path, scaledStrokeWidth, strokeColor)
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
        val res = renderer.addPolyline(scaledPoints, path, 0)

        if (rotateByAngle != null && scaledPointsBounds != null) {
            val matrix = Matrix()
            matrix.postRotate(rotateByAngle, scaledPointsBounds.centerX(), scaledPointsBounds.centerY())
            path.transform(matrix)
        }

        return res
    }
}
