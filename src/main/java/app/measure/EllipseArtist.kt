/*
 * Draws an ellipse, outlined or filled. setEllipse builds the unscaled path with OvalRenderer and
 * measures its bounds. applyScale copies the path, scaled and optionally shifted, into scaledPath,
 * and draw renders only that copy.
 */
package app.measure

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import app.annotation.OvalRenderer
import net.cydalio.geo.PointF2D

class EllipseArtist : Artist {
    private val path = Path()
    private val bounds = RectF()
    private val transformMatrix = Matrix()
    private val scaledPath = Path()
    private val ellipseRenderer = OvalRenderer()
    private var strokeColor = 0
    private var fill = false
    private var strokeWidth = 0f

    override fun draw(canvas: Canvas) {
        if (!scaledPath.isEmpty) {
            ellipseRenderer.drawOutline(canvas, scaledPath, strokeWidth, strokeColor, fill)
        }
    }

    fun setEllipse(center: PointF2D, xRadius: Float, yRadius: Float, fill: Boolean) {
        this.fill = fill
        path.rewind()
        ellipseRenderer.addEllipse(center, xRadius, yRadius, path, 0f)
        // The bounds are measured from the built path itself, so translateToOrigin moves the
        // ellipse's own top-left corner to zero.
        path.computeBounds(bounds, true)
    }

    fun applyScale(currentScale: Float, strokeWidth: Float, strokeColor: Int, translateToOrigin: Boolean) {
        scaledPath.rewind()
        transformMatrix.reset()
        if (translateToOrigin) {
            transformMatrix.setTranslate(-bounds.left, -bounds.top)
        }
        // The translate is applied before the scale: with left 6 and scale 2, x maps to (x − 6) ×
        // 2.
        transformMatrix.postScale(currentScale, currentScale)
        scaledPath.addPath(path, transformMatrix)
        this.strokeColor = strokeColor
        // The stroke follows the scale, e.g. 1.5 at scale 2 becomes 3.
        this.strokeWidth = strokeWidth * currentScale
    }
}
