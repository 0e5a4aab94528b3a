/*
 * Draws an arrow from origin to destination. setPoints builds the unscaled outline with
 * ArrowRenderer, using the constructor's head and stem multipliers. applyScale maps the outline
 * through a matrix into scaledPath, and draw renders that path only once it is non-empty.
 */
package app.measure

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import app.annotation.ArrowRenderer
import app.widgets.MarkupGeometry
import net.cydalio.geo.PointF2D

class ArrowArtist(
    private val multiplierForArrowHeadWidth: Float,
    private val multiplierForArrowStemWidth: Float
) : Artist {
    private val arrowPath = Path()
    private val arrowBounds = RectF()
    private val transformMatrix = Matrix()
    private val scaledPath = Path()
    private val arrowRenderer = ArrowRenderer()
    private var arrowColor = 0
    private var scaledStrokeWidth = 0f
    override fun draw(canvas: Canvas) {
        if (!scaledPath.isEmpty) {
            arrowRenderer.drawArrowHead(canvas, scaledPath, scaledStrokeWidth, arrowColor)
        }
    }

    /**
     * The strokeWidth given here shapes the outline. The strokeWidth given to applyScale only sets
     * the line weight handed to drawArrowHead.
     */
    fun setPoints(origin: PointF2D, destination: PointF2D, strokeWidth: Float) {
        arrowPath.rewind()
        arrowBounds.setEmpty()
        arrowRenderer.buildArrowPath(
            origin,
            destination,
            arrowPath,
            strokeWidth,
            multiplierForArrowHeadWidth,
            multiplierForArrowStemWidth,
            false
        )
        MarkupGeometry.computeSegmentBounds(origin, destination, arrowBounds)
    }

    fun applyScale(currentScale: Float, strokeWidth: Float, arrowColor: Int, translateToOrigin: Boolean) {
        scaledPath.rewind()
        transformMatrix.reset()
        if (translateToOrigin) {
            // The offset comes from arrowBounds, which computeSegmentBounds fills from the two end
            // points rather than from arrowPath.
            transformMatrix.setTranslate(-arrowBounds.left, -arrowBounds.top)
        }
        transformMatrix.postScale(currentScale, currentScale)
        scaledPath.addPath(arrowPath, transformMatrix)

        this.arrowColor = arrowColor
        // For example, width 4 at scale 1.5 becomes 6.
        scaledStrokeWidth = strokeWidth * currentScale
    }

}
