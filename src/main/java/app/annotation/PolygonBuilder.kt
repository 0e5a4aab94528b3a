package app.annotation

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import net.cydalio.geo.PointF2D

/**
 * Handles the low-level Android graphics operations for polygons, polygon shapes and area
 * measurements (a filled polygon with its outline and a text label at its centre).
 */
class PolygonBuilder {

    private val strokePaint = Paint()
    private val fillPaint = Paint()
    private val textPaint = Paint()

    init {
        strokePaint.isAntiAlias = true
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.strokeJoin = Paint.Join.ROUND
        strokePaint.style = Paint.Style.STROKE
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
    }

    /**
     * Adds the polyline through [coordinates] to [outPath], closed when [close] is set.
     * @return False when there are too few points: 3 for a closed polygon, 2 for an open one.
     */
    fun buildPath(coordinates: List<PointF2D>, outPath: Path, close: Boolean): Boolean {
        if (coordinates.size < if (close) 3 else 2) {
            return false
        }
        outPath.moveTo(coordinates[0].x, coordinates[0].y)
        for (i in 1 until coordinates.size) {
            outPath.lineTo(coordinates[i].x, coordinates[i].y)
        }
        if (close) {
            outPath.close()
        }
        return true
    }

    /** Adds a polygon (always closed); [requireThreePoints] rejects fewer than three points. */
    fun buildPolygon(coordinates: List<PointF2D>, outPath: Path, requireThreePoints: Boolean): Boolean {
        if (coordinates.size < if (requireThreePoints) 3 else 2) {
            return false
        }
        buildPath(coordinates, outPath, false)
        outPath.close()
        return true
    }

    /** Builds the fill and outline of a measured area; the text is laid out at draw time. */
    fun buildArea(coordinates: List<PointF2D>, text: String?, textSize: Float, outFillPath: Path, outOutlinePath: Path): Boolean =
        buildMeasurement(coordinates, text, textSize, outFillPath, outOutlinePath, true)

    fun buildMeasurement(
        coordinates: List<PointF2D>,
        text: String?,
        textSize: Float,
        outFillPath: Path,
        outStrokePath: Path,
        requireThreePoints: Boolean
    ): Boolean {
        if (!buildPolygon(coordinates, outFillPath, requireThreePoints)) {
            return false
        }
        outStrokePath.addPath(outFillPath)
        return true
    }

    fun drawOutline(canvas: Canvas, path: Path, strokeWidth: Float, strokeColor: Int) {
        strokePaint.color = strokeColor
        strokePaint.strokeWidth = strokeWidth
        canvas.drawPath(path, strokePaint)
    }

    fun draw(canvas: Canvas, path: Path, strokeWidth: Float, strokeColor: Int, fill: Boolean) =
        drawPolygon(canvas, path, strokeWidth, strokeColor, fill)

    fun drawPolygon(canvas: Canvas, path: Path, strokeWidth: Float, strokeColor: Int, fill: Boolean) {
        if (fill) {
            fillPaint.color = strokeColor
            canvas.drawPath(path, fillPaint)
        }
        drawOutline(canvas, path, strokeWidth, strokeColor)
    }

    /** Measurement polygon: the fill in [fillColor], the outline and the centred text in [color]. */
    fun draw(
        canvas: Canvas,
        text: String?,
        fillPath: Path,
        strokePath: Path,
        strokeWidth: Float,
        textStrokeWidth: Float,
        textSize: Float,
        color: Int,
        fillColor: Int
    ) {
        if (!fillPath.isEmpty) {
            fillPaint.color = fillColor
            canvas.drawPath(fillPath, fillPaint)
        }
        if (!strokePath.isEmpty) {
            drawOutline(canvas, strokePath, strokeWidth, color)
        }
        drawText(canvas, text, fillPath, textStrokeWidth, textSize, color)
    }

    /** Area measurement: the fill is [strokeColor] at [backgroundAlpha]. */
    fun drawArea(
        canvas: Canvas,
        text: String?,
        fillPath: Path,
        outlinePath: Path,
        strokeWidth: Float,
        textStrokeWidth: Float,
        textSize: Float,
        strokeColor: Int,
        backgroundAlpha: Int
    ) {
        val fillColor = Color.argb(backgroundAlpha, Color.red(strokeColor), Color.green(strokeColor), Color.blue(strokeColor))
        draw(canvas, text, fillPath, outlinePath, strokeWidth, textStrokeWidth, textSize, strokeColor, fillColor)
    }

    private fun drawText(canvas: Canvas, text: String?, path: Path, textStrokeWidth: Float, textSize: Float, color: Int) {
        if (text.isNullOrEmpty() || path.isEmpty) {
            return
        }
        val bounds = android.graphics.RectF()
        path.computeBounds(bounds, true)
        textPaint.color = color
        textPaint.textSize = textSize
        textPaint.strokeWidth = textStrokeWidth
        canvas.drawText(text, bounds.centerX(), bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }
}
