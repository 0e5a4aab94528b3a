/*
 * Draws annotation paths with one reusable Paint that has round caps and joins, and builds
 * axis-aligned rectangle paths from two corner points. draw can paint a translucent fill under the
 * outline before stroking it. Subclasses reach the same Paint through paint and may override draw.
 */
package app.annotation

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import net.cydalio.geo.PointF2D
import text.withAlpha
import kotlin.math.max
import kotlin.math.min

open class StrokePathDrawer {

    private val strokePaint = Paint()

    init {
        strokePaint.isAntiAlias = true
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.strokeJoin = Paint.Join.ROUND
    }

    protected val paint get() = strokePaint

    open fun draw(
        canvas: Canvas,
        transformedPath: Path,
        scaledStrokeWidth: Float,
        strokeColor: Int,
        backgroundAlpha: Int? = null
    ) {
        if (transformedPath.isEmpty) return

        // A non-null backgroundAlpha first fills the shape in strokeColor at that alpha, so the
        // full-colour outline drawn next sits on top of it.
        backgroundAlpha?.let {
            strokePaint.style = Paint.Style.FILL
            strokePaint.color = strokeColor.withAlpha(it)
            canvas.drawPath(transformedPath, strokePaint)
        }

        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = scaledStrokeWidth
        strokePaint.color = strokeColor
        canvas.drawPath(transformedPath, strokePaint)
    }

    /**
     * Appends the rectangle spanned by two opposite corners given in any order. When the flag is
     * set and the box is narrower or shorter than twice the stroke width, nothing is added and
     * false is returned. With a stroke of 3 the limit is 6, so a 5-by-40 box is refused. addRect
     * below applies the same rule.
     */
    fun addOpposingRect(
        point1: PointF2D,
        point2: PointF2D,
        outPath: Path,
        strokeWidthForCurrentScale: Float,
        populateOnlyIfOpposingSidesDoNotOverlap: Boolean
    ): Boolean {
        val minX = min(point1.x, point2.x)
        val minY = min(point1.y, point2.y)
        val maxX = max(point1.x, point2.x)
        val maxY = max(point1.y, point2.y)

        val lineActualWidth = strokeWidthForCurrentScale * 2
        if (populateOnlyIfOpposingSidesDoNotOverlap &&
            (maxX - minX < lineActualWidth || maxY - minY < lineActualWidth)
        ) {
            return false
        }
        outPath.addRect(
            minX,
            minY,
            maxX,
            maxY,
            android.graphics.Path.Direction.CW
        )
        return true
    }

    fun addRect(
        point1: PointF2D,
        point2: PointF2D,
        rectanglePath: Path,
        strokeWidthForCurrentScale: Float,
        populatePathsOnlyIfSidesDoNotDrawOverEachOther: Boolean
    ): Boolean {
        val minX = min(point1.x, point2.x)
        val minY = min(point1.y, point2.y)
        val maxX = max(point1.x, point2.x)
        val maxY = max(point1.y, point2.y)

        val lineActualWidth = strokeWidthForCurrentScale * 2
        if (populatePathsOnlyIfSidesDoNotDrawOverEachOther &&
            (maxX - minX < lineActualWidth || maxY - minY < lineActualWidth)
        ) {
            return false
        }

        rectanglePath.addRect(
            minX,
            minY,
            maxX,
            maxY,
            android.graphics.Path.Direction.CW
        )
        return true
    }
}
