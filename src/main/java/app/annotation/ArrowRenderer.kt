package app.annotation

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import app.widgets.GeometryMath
import net.cydalio.geo.PointF2D

/**
 * Handles all low-level Android graphics operations for arrows.
 */
class ArrowRenderer {

    private val paint = Paint()
    private val matrix = Matrix()

    init {
        paint.isAntiAlias = true
        paint.strokeJoin = Paint.Join.ROUND
        paint.style = Paint.Style.FILL
    }

    /**
     * Draws an arrow path to a canvas.
     * 
     * @param canvas The canvas to draw on.
     * @param transformedPath The path to draw, assumed to be already transformed to canvas coordinates.
     * @param scaledStrokeWidth The stroke width in canvas coordinates.
     * @param arrowColor The color to fill the arrow with.
     */
    fun drawArrowHead(canvas: Canvas,
                      transformedPath: Path,
                      scaledStrokeWidth: Float,
                      arrowColor: Int) {
        // An empty path draws nothing, so the paint is left untouched.
        if (transformedPath.isEmpty) {
            return
        }
        // Stroke width has no effect while the style stays FILL from init; it is set only so a
        // later style change would use it.
        paint.strokeWidth = scaledStrokeWidth
        paint.color = arrowColor
        canvas.drawPath(transformedPath, paint)
    }

    /**
     * Builds an arrow path from [origin] to [destination] inside [outPath].
     *
     * The path is built from `(0, 0)` along the x axis, then rotated towards [destination] and moved to [origin].
     *
     * @param populatePathOnlyIfArrowHeadCanBeShown If true, the path will only be populated if the arrow head can be shown.
     * Otherwise, nothing will be added to the path, and the method will return false.
     * @return True if the arrow head was populated, false otherwise.
     */
    fun buildArrowPath(origin: PointF2D, destination: PointF2D,
                       outPath: Path,
                       /** The stroke width of the arrow line/outline */
                       strokeWidth: Float,
                       /** The width of the arrow head, as a multiplier of [strokeWidth] */
                       multiplierForArrowHeadWidth: Float,
                       /** The width of the arrow stem, as a multiplier of [strokeWidth] */
                       multiplierForArrowStemWidth: Float,
                       populatePathOnlyIfArrowHeadCanBeShown: Boolean): Boolean {
        // Distance sets the arrow length along x, and angle the rotation applied once the shape is
        // built.
        val distance = GeometryMath.distanceBetween(origin, destination)
        val angle = GeometryMath.getAngleDegrees(origin, destination)

        // assuming we are drawing to the right, point at (0,0)
        val arrowHeadWidth = multiplierForArrowHeadWidth * strokeWidth
        // The head length comes from its width, so the head grows with strokeWidth and not with
        // distance.
        val arrowHeadHeight = GeometryMath.getTriangleHeight(arrowHeadWidth)
        val stemWidth = strokeWidth * multiplierForArrowStemWidth

        // When the head is longer than the arrow, the stem's right x would be negative; this check
        // returns before anything is added to outPath.
        if (populatePathOnlyIfArrowHeadCanBeShown && arrowHeadHeight > distance) {
            return false
        }
        // top left stem
        outPath.moveTo(0f, stemWidth/2f)

        // top right stem
        outPath.lineTo(distance - arrowHeadHeight, stemWidth/2f)

        // top right head
        outPath.lineTo(distance - arrowHeadHeight, arrowHeadWidth/2f)

        // tip of the head
        outPath.lineTo(distance, 0f)

        // bottom right head
        outPath.lineTo(distance - arrowHeadHeight, -arrowHeadWidth/2f)

        // bottom right stem
        outPath.lineTo(distance - arrowHeadHeight, -stemWidth/2f)

        // bottom left stem
        outPath.lineTo(0f, -stemWidth/2f)

        // The seven points make one closed outline, so FILL covers the stem and the head in a
        // single shape.
        outPath.close()

        // translate to point and rotate towards the drawing direction
        matrix.reset()
        // The rotation is about (0, 0), where the tail sits. It must come before the translate, or
        // the arrow would swing around the canvas origin.
        matrix.setRotate(angle)
        // Because it is a post-translate, the move to origin is applied after the rotation. For
        // example, with angle 90 a tip at (10, 0) goes to (0, 10) and then to origin + (0, 10).
        matrix.postTranslate(origin.x, origin.y)
        // Only the new path segments are shown here, but transform acts on all of outPath, so any
        // earlier contents are moved too.
        outPath.transform(matrix)
        return true
    }
}
