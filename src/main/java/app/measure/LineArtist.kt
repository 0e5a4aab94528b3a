/*
 * Draws a straight stroke between two points as a path that the renderer builds. setLine makes the
 * path and its bounds. applyScale makes the scaled, optionally origin-shifted copy and stores the
 * colour, alpha and width. draw passes that copy to the renderer, and both setLine and draw use
 * whichever renderer a subclass supplies.
 */
package app.measure

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import app.annotation.StrokePathDrawer
import net.cydalio.geo.PointF2D

/**
 * Transform will be applied by scaling the lines passed in by the corresponding scale
 */
open class LineArtist : Artist {
    /**
     * Open so that a subclass can supply a different drawer; every use in this class reads this
     * property.
     */
    open val renderer = StrokePathDrawer()
    private val path = Path()
    private val bounds = RectF()
    private val transformMatrix = Matrix()
    private val scaledPath = Path()
    private var strokeColor = 0
    private var strokeWidth = 0f
    private var backgroundAlpha = 0

    override fun draw(canvas: Canvas) {
        if (!scaledPath.isEmpty) {
            renderer.draw(canvas, scaledPath, strokeWidth, strokeColor, backgroundAlpha)
        }
    }

    /**
     * Modify [path] and [bounds] with two points and [strokeWidth]
     */
    fun setLine(point1: PointF2D, point2: PointF2D, strokeWidth: Float) {
        path.rewind()
        // This strokeWidth shapes the path through addRect. The width given to applyScale is
        // separate and goes only to the drawer.
        renderer.addRect(point1, point2, path, strokeWidth, false)
        path.computeBounds(bounds, true)
    }

    /**
     * Modify [scaledPath] with [currentScale], [strokeWidth], and [strokeColor]
     */
    fun applyScale(
        currentScale: Float,
        strokeWidth: Float,
        strokeColor: Int,
        backgroundAlpha: Int,
        translateToOrigin: Boolean
    ) {
        scaledPath.rewind()
        transformMatrix.reset()
        if (translateToOrigin) {
            transformMatrix.setTranslate(-bounds.left, -bounds.top)
        }
        transformMatrix.postScale(currentScale, currentScale)
        scaledPath.addPath(path, transformMatrix)
        // close() ends the last contour of the copied path before it is drawn.
        scaledPath.close()
        this.backgroundAlpha = backgroundAlpha
        this.strokeColor = strokeColor
        // For example, width 2 at scale 3 is drawn as 6.
        this.strokeWidth = strokeWidth * currentScale
    }
}
