package app.annotation

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import net.cydalio.geo.PointF2D
import kotlin.math.max
import kotlin.math.min

/**
 * Handles all low-level Android graphics operations for clouds.
 */
class CloudRenderer {

    /**
     * These objects are reused on every call to avoid allocating while drawing, so one instance
     * must not build paths on two threads at once.
     */
    private val arcRect = RectF()
    private val startPoint = PointF()
    private val endPoint = PointF()
    private val paint = Paint()

    init {
        paint.isAntiAlias = true
    }

    private fun addArcsAlongEdge(path: Path,
                                 p1: PointF,
                                 p2: PointF,
                                 arcRadius: Float,
                                 cloudOrientation: Int) {
        val arcDiameter = arcRadius * 2f

        // arcs are laid out from the lower coordinate, so the bottom and left sides start from their end point
        val (topLeft, bottomRight) = when (cloudOrientation) {
            // At 0 and 90 the edge runs toward higher coordinates. At 180 and 270 it runs back, so
            // the points are swapped and arcs can always be laid from the lower coordinate.
            0, 90 -> p1 to p2
            else -> p2 to p1
        }

        // startX and endX are the positions along the edge and startY is the fixed cross
        // coordinate; for vertical edges x and y trade roles.
        val (startX, startY, endX) = when (cloudOrientation) {
            0, 180 -> Triple(topLeft.x, topLeft.y, bottomRight.x)
            else -> Triple(topLeft.y, topLeft.x, bottomRight.y)
        }

        var offset = startX
        // An arc is added only while at least one radius of edge remains. For example, an edge of
        // length 50 with radius 10 takes arcs at 0, 20 and 40.
        while (endX - offset >= arcRadius) {
            val left: Float
            val top: Float
            val right: Float
            val bottom: Float
            val startAngle: Float

            when (cloudOrientation) {
                0 -> {
                    left = offset
                    top = startY
                    // The last arc is clipped to the edge end, so its box can be narrower than the
                    // diameter and it draws as a flatter half-ellipse.
                    right = min(offset + arcDiameter, endX)
                    bottom = startY + arcDiameter
                    // Each case picks a startAngle so the 180-degree sweep bulges outward from the
                    // box on that side.
                    startAngle = 180f
                }
                90 -> {
                    left = startY - arcDiameter
                    top = offset
                    right = startY
                    bottom = min(offset + arcDiameter, endX)
                    startAngle = 270f
                }
                180 -> {
                    left = offset
                    top = startY - arcDiameter
                    right = min(offset + arcDiameter, endX)
                    bottom = startY
                    startAngle = 0f
                }
                270 -> {
                    left = startY
                    top = offset
                    right = startY + arcDiameter
                    bottom = min(offset + arcDiameter, endX)
                    startAngle = 90f
                }
                else -> {
                    // Any other orientation gives an empty rect at (0, 0), so arcs are still added
                    // there; only 0, 90, 180 and 270 are passed in.
                    left = 0f
                    top = 0f
                    right = 0f
                    bottom = 0f
                    startAngle = 0f
                }
            }
            arcRect.set(left, top, right, bottom)
            path.addArc(arcRect, startAngle, 180f)
            offset += arcDiameter
        }
    }

    /** Draws the cloud path to a canvas */
    fun drawCloud(canvas: Canvas,
                  transformedCloudPath: Path,
                  transformedCloudRect: RectF = RectF(),
                  scaledStrokeWidth: Float,
                  strokeColor: Int,
                  fillColor: Int = Color.TRANSPARENT,
                  fillArc: Boolean = false,
                  fillCloud: Boolean = false
    ) {
        // An empty path skips both the fill and the stroke.
        if (transformedCloudPath.isEmpty) {
            return
        }

        // fill the shape first
        if (fillArc || fillCloud) {
            paint.style = Paint.Style.FILL
            paint.color = fillColor

            // The fill is drawn before the stroke so the stroke stays fully visible on top.
            canvas.drawPath(transformedCloudPath, paint)

            if (fillCloud) {
                // With fillCloud the box between the arcs is filled as well; the default empty
                // rect fills nothing.
                canvas.drawRect(transformedCloudRect, paint)
            }
        }

        // stroke the shape
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = scaledStrokeWidth
        paint.color = strokeColor

        canvas.drawPath(transformedCloudPath, paint)
    }

    /**
     * Adds the outline of a cloud made of arcs to the path. This function only works with rectangular boxes.
     * If [populateOnlyIfAtLeastOneArcCanBeDrawnOnAllSides] is set, the path will be populated only if both the
     * width and the height of the box are at least 2*arcRadius.
     *
     * The path starts at the top-left corner, and every arc/turn up to the left-most is clock-wise (looking from outside)
     * 
     * @param outRect Receives the box spanned by the two points.
     */
    fun buildCloudPath(point1: PointF2D, point2: PointF2D,
                       outPath: Path,
                       outRect: RectF = RectF(),
                       arcRadius: Float,
                       populateOnlyIfAtLeastOneArcCanBeDrawnOnAllSides: Boolean = false): Boolean {
        // Sorting the corners lets the two points be given in any order.
        val left = min(point1.x, point2.x)
        val top = min(point1.y, point2.y)
        val right = max(point1.x, point2.x)
        val bottom = max(point1.y, point2.y)

        outRect.set(left, top, right, bottom)

        val arcDiameter = arcRadius * 2

        // Without this check a small box still yields a path, possibly with no arcs on the short
        // sides.
        if (populateOnlyIfAtLeastOneArcCanBeDrawnOnAllSides &&
            (right - left < arcDiameter || bottom - top < arcDiameter)) {
            return false
        }
        // Sides go in the order top, right, bottom, left, so the arcs form one clockwise loop.
        for (side in 0..3) {
            // since we start from top-left and going clockwise, sides are top, right, bottom, left
            when (side) {
                0 -> {
                    // Each edge is pushed out by one radius, so the arcs fall outside the box
                    // rather than on its border.
                    startPoint.set(left, top - arcRadius)
                    endPoint.set(right, top - arcRadius)
                }
                1 -> {
                    startPoint.set(right + arcRadius, top)
                    endPoint.set(right + arcRadius, bottom)
                }
                2 -> {
                    startPoint.set(right, bottom + arcRadius)
                    endPoint.set(left, bottom + arcRadius)
                }
                3 -> {
                    startPoint.set(left - arcRadius, bottom)
                    endPoint.set(left - arcRadius, top)
                }
            }
            addArcsAlongEdge(outPath, startPoint, endPoint, arcRadius, cloudOrientation = side * 90)
        }
        return true
    }
}
