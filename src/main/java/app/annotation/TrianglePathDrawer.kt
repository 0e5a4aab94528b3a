/*
 * Builds a triangle path inside the box of two corner points. It draws paths with an antialiased
 * Paint that has round caps and joins, either stroked or filled and stroked.
 */
package app.annotation

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import net.cydalio.geo.PointF2D
import kotlin.math.max
import kotlin.math.min

class TrianglePathDrawer {

    private val paint = Paint()

    init {
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
    }

    fun draw(
        canvas: Canvas,
        transformedPath: Path,
        scaledStrokeWidth: Float,
        strokeColor: Int,
        fill: Boolean = false
    ) {
        if (transformedPath.isEmpty) return

        paint.strokeWidth = scaledStrokeWidth
        paint.style = when (fill) {
            true -> Paint.Style.FILL_AND_STROKE
            false -> Paint.Style.STROKE
        }
        paint.color = strokeColor
        canvas.drawPath(transformedPath, paint)
    }

    /**
     * The apex sits at the top centre and the base runs along the bottom edge, so corners (0,0)
     * and (10,8) give (0,8), (5,0) and (10,8). The last lineTo returns to the first corner, and
     * the method always returns true.
     */
    fun addTriangle(
        point1: PointF2D,
        point2: PointF2D,
        outPath: Path
    ): Boolean {
        val minX = min(point1.x, point2.x)
        val minY = min(point1.y, point2.y)
        val maxX = max(point1.x, point2.x)
        val maxY = max(point1.y, point2.y)

        outPath.moveTo(minX, maxY)
        outPath.lineTo((minX + maxX) / 2f, minY)
        outPath.lineTo(maxX, maxY)
        outPath.lineTo(minX, maxY)
        return true
    }

}
