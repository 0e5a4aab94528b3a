package app.annotation

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import app.widgets.MarkupGeometry
import net.cydalio.geo.PointF2D
import kotlin.math.abs

/**
 * Handles all low-level Android graphics operations for ovals.
 */
class OvalRenderer {

    private val bounds = RectF()
    private val paint = Paint()

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
    }

    /** Draws the oval path to a canvas */
    fun drawOutline(canvas: Canvas,
               transformedPath: Path,
               scaledStrokeWidth: Float,
               strokeColor: Int,
               fill: Boolean = false) {
        if (transformedPath.isEmpty) {
            return
        }
        paint.strokeWidth = scaledStrokeWidth
        paint.color = strokeColor
        // With fill the inside is painted too; the stroke width still widens the edge.
        paint.style = if (fill) Paint.Style.FILL_AND_STROKE else Paint.Style.STROKE
        canvas.drawPath(transformedPath, paint)
    }

    /**
     * Adds an oval to the path which covers the bounds of [coordinates].
     * The path will be populated only if both the width and the height of the bounds are at least
     * [minScaledRadiusToBeAllowed].
     */
    fun addOvalAroundCoordinates(coordinates: List<PointF2D>,
                                 outPath: Path,
                                 minScaledRadiusToBeAllowed: Float): Boolean {
        // bounds is a shared field, so this call overwrites the value set by any earlier call.
        MarkupGeometry.computeBounds(coordinates, bounds)

        // Despite the parameter name, this compares full width and height, not radii.
        if (bounds.width() < minScaledRadiusToBeAllowed || bounds.height() < minScaledRadiusToBeAllowed) {
            return false
        }
        outPath.addOval(bounds, Path.Direction.CW)
        return true
    }

    /** Adds an ellipse around [center] with the radii [xRadius] and [yRadius]; negative radii count as positive. */
    fun addEllipse(center: PointF2D,
                   xRadius: Float, yRadius: Float,
                   outPath: Path,
                   minScaledRadiusToBeAllowed: Float): Boolean {
        // abs lets a drag in any direction produce the same ellipse.
        val negativeSafeXRadius = abs(xRadius)
        val negativeSafeYRadius = abs(yRadius)
        if (negativeSafeXRadius < minScaledRadiusToBeAllowed || negativeSafeYRadius < minScaledRadiusToBeAllowed) {
            return false
        }
        bounds.set(
            center.x - negativeSafeXRadius, center.y - negativeSafeYRadius,
            center.x + negativeSafeXRadius, center.y + negativeSafeYRadius
        )
        outPath.addOval(bounds, Path.Direction.CW)
        return true
    }
}
