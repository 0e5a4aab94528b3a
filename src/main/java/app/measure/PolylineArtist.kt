/*
 * Draws a line through a list of coordinates. setCoordinates builds the unscaled path with
 * LineRenderer and measures its bounds. applyScale writes a scaled, optionally origin-shifted
 * copy, and draw renders that copy with the stored width and colour.
 */
package app.measure

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import app.annotation.LineRenderer
import net.cydalio.geo.PointF2D

class PolylineArtist : Artist {
    private val path = Path()
    private val bounds = RectF()
    private val scaledPath = Path()
    private val transformMatrix = Matrix()
    private val polylineRenderer = LineRenderer()
    private var strokeWidth = 0f
    private var strokeColor = 0
    override fun draw(canvas: Canvas) {
        if (!scaledPath.isEmpty) {
            polylineRenderer.drawLine(canvas, scaledPath, strokeWidth, strokeColor)
        }
    }

    fun setCoordinates(coordinates: List<PointF2D>) {
        path.rewind()
        polylineRenderer.addPolyline(coordinates, path, 1)
        // The bounds come from the built path and supply the translateToOrigin offset.
        path.computeBounds(bounds, true)
    }

    fun applyScale(currentScale: Float, strokeWidth: Float, strokeColor: Int, translateToOrigin: Boolean) {
        scaledPath.rewind()
        transformMatrix.reset()
        if (translateToOrigin) {
            transformMatrix.setTranslate(-bounds.left, -bounds.top)
        }
        // The translate is applied before the scale: with left 10 and scale 0.5, x maps to (x −
        // 10) × 0.5.
        transformMatrix.postScale(currentScale, currentScale)
        scaledPath.addPath(path, transformMatrix)
        this.strokeColor = strokeColor
        this.strokeWidth = strokeWidth * currentScale
    }

}
