/*
 * Draws a cloud-style arc between two points through CloudRenderer, in two stages. setArc builds
 * an unscaled path and records two sets of bounds. applyScale then copies that path through a
 * matrix into scaledPath and scales the stroke width. draw paints only scaledPath, so after setArc
 * the previous scaled shape stays on screen until applyScale runs again. The fill flag decides the
 * colour used to fill the cloud.
 */
package app.measure

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import app.annotation.CloudRenderer
import app.widgets.MarkupGeometry
import net.cydalio.geo.PointF2D

class ArcArtist : Artist {
    /**
     * shapeBounds is written by buildCloudPath and sizes scaledBounds. arcBounds holds the segment
     * bounds of the two points and supplies the translation offset, so the two rectangles can
     * differ.
     */
    private val shapeBounds = RectF()
    private val arcPath = Path()
    private val arcBounds = RectF()
    private val transformMatrix = Matrix()
    private val scaledPath = Path()
    private val scaledBounds = RectF()
    private val arcRenderer = CloudRenderer()
    private var strokeWidth = 0f
    private var strokeColor = 0
    private var cloudFillColor = 0
    private var shouldFillCloud = false
    private var fill = false

    override fun draw(canvas: Canvas) {
        if (!scaledPath.isEmpty) {
            // When fill is true the stroke colour is also passed as the fill colour, so the cloud
            // is drawn in one colour whatever setCloudFill stored.
            arcRenderer.drawCloud(
                canvas,
                scaledPath,
                scaledBounds,
                strokeWidth,
                strokeColor,
                if (fill) strokeColor else cloudFillColor,
                shouldFillCloud,
                fill
            )
        }
    }

    /**
     * Modify [arcPath], [arcBounds] and [shapeBounds] with the points and [arcRadius]
     */
    fun setArc(point1: PointF2D, point2: PointF2D, arcRadius: Float, fill: Boolean) {
        this.fill = fill
        // Only arcPath and arcBounds are cleared here; shapeBounds is passed to buildCloudPath as
        // an output.
        arcPath.rewind()
        arcBounds.setEmpty()
        arcRenderer.buildCloudPath(point1, point2, arcPath, shapeBounds, arcRadius)
        MarkupGeometry.computeSegmentBounds(point1, point2, arcBounds)
    }

    /**
     * Modify [scaledPath] and [scaledBounds] with [currentScale], [strokeWidth], and [strokeColor]
     */
    fun applyScale(currentScale: Float, strokeWidth: Float, strokeColor: Int, translateToOrigin: Boolean) {
        scaledPath.rewind()
        transformMatrix.reset()
        if (translateToOrigin) {
            // The offset comes from arcBounds, but the scaled size comes from shapeBounds: at
            // scale 2 a 10×4 shapeBounds gives scaledBounds 0,0,20,8.
            transformMatrix.setTranslate(-arcBounds.left, -arcBounds.top)
            scaledBounds.set(0f, 0f, shapeBounds.width() * currentScale, shapeBounds.height() * currentScale)
        } else {
            scaledBounds.set(
                shapeBounds.left * currentScale,
                shapeBounds.top * currentScale,
                shapeBounds.right * currentScale,
                shapeBounds.bottom * currentScale
            )
        }
        // postScale runs after the translate, so the offset is applied in unscaled units: with
        // left 5 and scale 2, x maps to (x − 5) × 2.
        transformMatrix.postScale(currentScale, currentScale)
        scaledPath.addPath(arcPath, transformMatrix)
        // The stroke scales with the shape to keep its proportion, e.g. 3 at scale 2 becomes 6.
        this.strokeWidth = strokeWidth * currentScale
        this.strokeColor = strokeColor
    }

    /**
     * The stored values are read on the next draw; no path rebuild is needed.
     */
    fun setCloudFill(cloudFillColor: Int, shouldFillCloud: Boolean) {
        this.cloudFillColor = cloudFillColor
        this.shouldFillCloud = shouldFillCloud
    }
}
