/*
 * Draws a polygon, outlined or filled. setPolygon builds the unscaled path with PolygonBuilder and
 * measures it. applyScale writes a scaled, optionally origin-shifted copy into scaledPath, and
 * draw renders that copy with the stored fill flag.
 */
package app.measure

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import app.annotation.PolygonBuilder
import net.cydalio.geo.PointF2D

class PolygonArtist : Artist {
    private val path = Path()
    private val bounds = RectF()
    private val transformMatrix = Matrix()
    private val scaledPath = Path()
    private val polygonRenderer = PolygonBuilder()
    private var strokeColor = 0
    private var strokeWidth = 0f
    private var fill = false

    override fun draw(canvas: Canvas) {
        if (!scaledPath.isEmpty) {
            polygonRenderer.draw(canvas, scaledPath, strokeWidth, strokeColor, fill)
        }
    }

    fun setPolygon(coordinates: List<PointF2D>, fill: Boolean) {
        this.fill = fill
        path.rewind()
        polygonRenderer.buildPolygon(coordinates, path, false)
        // The bounds are measured from the built path, so translateToOrigin moves the polygon's
        // top-left corner to zero.
        path.computeBounds(bounds, true)
    }

    fun applyScale(currentScale: Float, strokeWidth: Float, strokeColor: Int, translateToOrigin: Boolean) {
        scaledPath.rewind()
        transformMatrix.reset()
        if (translateToOrigin) {
            transformMatrix.setTranslate(-bounds.left, -bounds.top)
        }
        // Scaling follows the translate: with top 3 and scale 2, y maps to (y − 3) × 2.
        transformMatrix.postScale(currentScale, currentScale)
        scaledPath.addPath(path, transformMatrix)
        this.strokeColor = strokeColor
        // For example, width 2.5 at scale 2 becomes 5.
        this.strokeWidth = strokeWidth * currentScale
    }

}
