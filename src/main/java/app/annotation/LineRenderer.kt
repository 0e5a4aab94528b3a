package app.annotation

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import net.cydalio.geo.PointF2D

/**
 * Handles all low-level Android graphics operations for lines and polylines.
 */
class LineRenderer {

    private val paint = Paint()

    init {
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.style = Paint.Style.STROKE
    }

    /** Draws the line path to a canvas */
    fun drawLine(canvas: Canvas,
                 transformedPath: Path,
                 scaledStrokeWidth: Float,
                 strokeColor: Int) {
        if (transformedPath.isEmpty) {
            return
        }
        paint.color = strokeColor
        paint.strokeWidth = scaledStrokeWidth
        canvas.drawPath(transformedPath, paint)
    }

    /**
     * Adds a generic polyline which connects [coordinates]
     * The path will be populated only if there are at least [populateOnlyIfTheseManyPointsArePresent] points
     * @return True if the path was populated, false otherwise.
     */
    fun addPolyline(coordinates: List<PointF2D>,
                            outPath: Path,
                            populateOnlyIfTheseManyPointsArePresent: Int): Boolean {
        // If the count passed is 0, an empty list goes past this check and coordinates[0] throws.
        if (coordinates.size < populateOnlyIfTheseManyPointsArePresent) {
            return false
        }
        outPath.moveTo(coordinates[0].x, coordinates[0].y)
        // draw lines to all the points
        for (i in 1 until coordinates.size) {
            outPath.lineTo(coordinates[i].x, coordinates[i].y)
        }
        return true
    }

    /**
     * Adds a line segment between two points to a path.
     * @return Always true.
     */
    fun addSegment(
        point1: PointF2D,
        point2: PointF2D,
        outPath: Path
    ): Boolean {
        outPath.moveTo(point1.x, point1.y)
        outPath.lineTo(point2.x, point2.y)
        return true
    }
}
