/*
 * Builds and draws a double-headed arrow annotation along a polyline, with an optional label.
 * buildArrow writes into a PathBundle: the polyline goes into the fill buffer's transformedPath,
 * both rotated heads into the stroke buffer's, and a label baseline along the last segment into
 * the text buffer's. draw later renders each buffer's sourcePath, and measureText gives the label
 * width that buildArrow takes. The Matrix, Paint and Path fields are scratch state reused by every
 * call.
 */
package app.annotation

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import app.widgets.GeometryMath
import net.cydalio.geo.DimensionF2D
import net.cydalio.geo.PointF2D
import kotlin.math.abs
import kotlin.math.ceil

class ArrowRenderer2 {
    private val matrix = Matrix()
    private val strokePaint = Paint()
    private val textPaint = Paint()

    private val startPath = Path()
    private val endPath = Path()

    init {
        strokePaint.isAntiAlias = true
        strokePaint.strokeJoin = Paint.Join.ROUND

        textPaint.isAntiAlias = true
    }

    /**
     * Rewinds outPath, then draws one unrotated head: a bar of boundingLineSize to the left of
     * point, centred on its y, and a triangle whose apex is point and whose base lies
     * arrowSize.width to the right. For point (10,10), bar (4,2) and head (6,8), the bar spans
     * (6,9)-(10,11) and the triangle is (10,10),(16,6),(16,14). The whole path then turns rotateBy
     * degrees about point, which keeps the apex fixed.
     */
    private fun buildArrowHead(
        point: PointF2D,
        boundingLineSize: DimensionF2D,
        arrowSize: DimensionF2D,
        rotateBy: Float,
        outPath: Path
    ) {
        outPath.rewind()
        val verticalAdjust = boundingLineSize.height / 2
        outPath.addRect(
            point.x - boundingLineSize.width,
            point.y - verticalAdjust,
            point.x,
            point.y + verticalAdjust,
            android.graphics.Path.Direction.CW
        )

        // add triangle
        val apex = point.x to point.y
        val pointUp = (point.x + arrowSize.width) to (point.y - 0.5f * arrowSize.height)
        val pointDown = (point.x + arrowSize.width) to (point.y + 0.5f * arrowSize.height)
        outPath.moveTo(apex.first, apex.second)
        outPath.lineTo(pointUp.first, pointUp.second)
        outPath.lineTo(pointDown.first, pointDown.second)
        outPath.close()


        matrix.reset()
        matrix.setRotate(rotateBy, point.x, point.y)
        outPath.transform(matrix)
    }

    /**
     * Appends to outPath without rewinding it. The first and last vertices are moved by the vector
     * GeometryMath.getDirectionVector gives for that end and its neighbour at arrowWidth, and
     * interior vertices are used unchanged.
     */
    private fun appendPolylineArrows(points: List<PointF2D>, arrowWidth: Float, outPath: Path) {
        if(points.size <= 1) {
            return
        }
        // start point
        val (offsetFirstX, offsetFirstY) = GeometryMath.getDirectionVector(points[0], points[1], arrowWidth)
        outPath.moveTo(points[0].x  + offsetFirstX, points[0].y  + offsetFirstY)

        // draw middle lines
        for (i in 1 until points.size - 1) {
            outPath.lineTo(points[i].x, points[i].y)
        }

        // end point
        val (offsetSecondX, offsetSecondY) = GeometryMath.getDirectionVector(points.last(), points[points.size - 2], arrowWidth)
        outPath.lineTo(points.last().x + offsetSecondX, points.last().y + offsetSecondY)
    }

    /**
     * Lays a label baseline of length textWidth centred on the segment, horizontal from lineStart,
     * then rotated about lineStart. For length 100 and textWidth 40 it runs from x+30 to x+70, and
     * a label wider than the segment overhangs both ends equally. Past 90 degrees the baseline
     * runs right to left, so text following it is not upside down after rotation.
     */
    private fun appendTextOnLine(
        lineStart: PointF2D,
        lineEnd: PointF2D,
        textWidth: Float,
        rotateBy: Float,
        outPath: Path) {
        val length = GeometryMath.distanceBetween(lineStart, lineEnd)
        val startX = lineStart.x + (length - textWidth) * 0.5f
        val verticalY = lineStart.y
        if (abs(rotateBy) <= 90f) {
            outPath.moveTo(startX, verticalY)
            outPath.lineTo(startX + textWidth, verticalY)
        }
        else {
            outPath.moveTo(startX + textWidth, verticalY)
            outPath.lineTo(startX, verticalY)
        }

        matrix.reset()
        matrix.setRotate(rotateBy, lineStart.x, lineStart.y)
        outPath.transform(matrix)
    }

    /**
     * The fill buffer holds the open polyline, so it is stroked at lineStrokeWidth, and the stroke
     * buffer holds the closed heads, so it is filled. The label is skipped when its path or text
     * is empty, and the negative offset raises it textOffsetY above the baseline.
     */
    fun draw(canvas: Canvas, paths: PathBundle, text: String?, lineStrokeWidth: Float, textStrokeWidth: Float, textSize: Float, textOffsetY: Float, color: Int) {
        strokePaint.color = color

        val fillPathBuffer = paths.fill.sourcePath
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = lineStrokeWidth
        canvas.drawPath(fillPathBuffer, strokePaint)

        val strokePathBuffer = paths.stroke.sourcePath
        strokePaint.style = Paint.Style.FILL
        canvas.drawPath(strokePathBuffer, strokePaint)

        val textPathBuffer = paths.text.sourcePath
        if(!textPathBuffer.isEmpty && !text.isNullOrEmpty()) {
            textPaint.color = color
            textPaint.style = Paint.Style.FILL
            textPaint.textSize = textSize
            textPaint.strokeWidth = textStrokeWidth
            canvas.drawTextOnPath(text, textPathBuffer, 0f, -textOffsetY, textPaint)
        }
    }

    /**
     * Returns the width rounded up, so 37.2 becomes 38, or 0 for null or empty text. It leaves
     * textPaint set to fontSize.
     */
    fun measureText(text: String?, fontSize: Float): Float {
        if(text.isNullOrEmpty())
            return 0f
        textPaint.textSize = fontSize
        return ceil(textPaint.measureText(text).toDouble()).toFloat()
    }

    /**
     * With fewer than two points it returns false and changes no path; otherwise it writes all
     * three transformed paths and returns true.
     */
    fun buildArrow(points: List<PointF2D>, boundingLineSize: DimensionF2D, arrowSize: DimensionF2D, textWidth: Float, outPath: PathBundle): Boolean {

        if (points.size <= 1) {
            return false
        }

        // build UI paths
        appendPolylineArrows(
            points = points,
            arrowWidth = arrowSize.width,
            outPath = outPath.fill.transformedPath
        )

        // start arrow
        val startArrow = points[0]
        val startSecond = points[1]

        // end arrow
        val endFirst = points[points.size - 2]
        val endArrow = points.last()


        val startAngleRotate = GeometryMath.getAngleDegrees(startArrow, startSecond)
        val endAngleRotate = GeometryMath.getAngleDegrees(endFirst, endArrow)

        buildArrowHead(
            point = startArrow,
            boundingLineSize = boundingLineSize,
            arrowSize = arrowSize,
            rotateBy = startAngleRotate,
            outPath = startPath
        )


        // Both angles follow the direction from the first point toward the last, so adding 180
        // degrees turns the same unrotated head the opposite way from the start head.
        buildArrowHead(
            point = endArrow,
            boundingLineSize = boundingLineSize,
            arrowSize = arrowSize,
            rotateBy = 180 + endAngleRotate,
            outPath = endPath
        )


        // combine build arrow heads into UI paths
        outPath.stroke.transformedPath.apply {
            this.rewind()
            this.addPath(startPath)
            this.addPath(endPath)
        }

        appendTextOnLine(
            lineStart = endFirst,
            lineEnd = endArrow,
            textWidth= textWidth,
            rotateBy = endAngleRotate,
            outPath = outPath.text.transformedPath
        )

        return true
    }
}
