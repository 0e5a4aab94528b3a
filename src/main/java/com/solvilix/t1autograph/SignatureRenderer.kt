/*
 * Draws signature strokes into a bitmap cache owned by the view, then invalidates the changed part
 * of the view. The midpoints between neighbouring samples serve as curve endpoints, and the sample
 * between them bends the curve. Each segment is filled as a variable-width outline from
 * buildSegmentPath, or stroked plainly at sharp turns and very short segments. Incremental mode
 * draws only the newest segments of the last stroke, while full mode redraws every stroke after
 * redraw has cleared the cache. The path field and the shared Paint are overwritten by every call.
 */
package com.solvilix.t1autograph

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

class SignatureRenderer(private val view: T1CanvasView) {

    var path = Path()
    private var bitmapCanvas = Canvas(view.bitmapCache)
    /**
     * Velocity directions that differ by more than 45 degrees are drawn as plain strokes instead
     * of filled outlines.
     */
    private val cornerAngle = PI.toFloat() / 4f
    private var showHint = true

    /**
     * Both vectors are measured with atan2(x, y), and the difference is folded into 0..π. For
     * example, headings of 170° and -170° differ by 340°, which is returned as 20°.
     */
    fun angleBetween(vector1: PointF, vector2: PointF): Float {
        val angle1 = atan2(vector1.x, vector1.y)
        val angle2 = atan2(vector2.x, vector2.y)
        val diff = abs(angle2 - angle1)
        return if (diff > PI.toFloat()) (2.0 * PI - diff).toFloat() else diff
    }

    fun distance(point1: PointF, point2: PointF): Float {
        val d = hypot((point2.x - point1.x).toDouble(), (point2.y - point1.y).toDouble()).toFloat()
        // Never returns zero, because buildSegmentPath divides by the mean of two distances.
        return if (d > 0) d else 0.0001f
    }

    fun midpoint(point1: PointF, point2: PointF): PointF {
        return PointF((point1.x + point2.x) / 2f, (point1.y + point2.y) / 2f)
    }

    private fun buildSegmentPath(
        p1: PointF, p2: PointF,
        w1: Float, w2: Float,
        cp1: PointF, cp2: PointF
    ): Path {
        // t1 is perpendicular to the direction from p1 toward cp1, so leftEdge1 and rightEdge1 sit
        // one radius either side of p1.
        val t1 = atan2(cp1.y - p1.y, cp1.x - p1.x) - PI.toFloat() / 2f
        val t2 = t1 + PI.toFloat()
        var r1 = w1 / 2f
        val leftEdge1 = PointF(p1.x + cos(t1) * r1, p1.y + sin(t1) * r1)
        val rightEdge1 = PointF(p1.x + cos(t2) * r1, p1.y + sin(t2) * r1)
        // cp2 lies behind p2 along the curve, so +π/2 is used here instead of -π/2 to keep the
        // left edge on the same side as at p1.
        val t3 = atan2(cp2.y - p2.y, cp2.x - p2.x) + PI.toFloat() / 2f
        val t4 = t3 + PI.toFloat()
        val r2 = w2 / 2f
        val leftEdge2 = PointF(p2.x + cos(t3) * r2, p2.y + sin(t3) * r2)
        val rightEdge2 = PointF(p2.x + cos(t4) * r2, p2.y + sin(t4) * r2)

        val dist1 = distance(leftEdge1, leftEdge2)
        val dist2 = distance(rightEdge1, rightEdge2)
        // Each side's length relative to the mean scales its control arms, so the longer outer
        // side of a bend bulges more. Sides of 12 and 8 give ratios of 1.2 and 0.8.
        val ratio1 = dist1 / ((dist1 + dist2) / 2f)
        val ratio2 = dist2 / ((dist1 + dist2) / 2f)

        val control1 = PointF(leftEdge1.x + (cp1.x - p1.x) * ratio1, leftEdge1.y + (cp1.y - p1.y) * ratio1)
        val control2 = PointF(rightEdge1.x + (cp1.x - p1.x) * ratio2, rightEdge1.y + (cp1.y - p1.y) * ratio2)
        val control3 = PointF(leftEdge2.x + (cp2.x - p2.x) * ratio1, leftEdge2.y + (cp2.y - p2.y) * ratio1)
        val control4 = PointF(rightEdge2.x + (cp2.x - p2.x) * ratio2, rightEdge2.y + (cp2.y - p2.y) * ratio2)

        // The shared path field is reset and returned, so the caller must draw it before path is
        // used again.
        path.reset()
        path.moveTo(leftEdge1.x, leftEdge1.y)
        path.cubicTo(control1.x, control1.y, control3.x, control3.y, leftEdge2.x, leftEdge2.y)
        val oval2 = RectF(p2.x - r2, p2.y - r2, p2.x + r2, p2.y + r2)
        // The outline runs along the left edge, sweeps half a circle (t4 - t3 = π) around the end,
        // returns along the right edge and sweeps half a circle around the start, which gives
        // round joins.
        path.arcTo(oval2, Math.toDegrees(t3.toDouble()).toFloat(), Math.toDegrees((t4 - t3).toDouble()).toFloat())
        path.cubicTo(control4.x, control4.y, control2.x, control2.y, rightEdge1.x, rightEdge1.y)
        val oval1 = RectF(p1.x - r1, p1.y - r1, p1.x + r1, p1.y + r1)
        path.arcTo(oval1, Math.toDegrees(t2.toDouble()).toFloat(), Math.toDegrees((t2 - t1).toDouble()).toFloat())
        path.close()
        return path
    }

    /**
     *  Checks whether the angle between two velocity vectors is larger than the given angle
     */
    fun isSharpTurn(v0: PointF, v1: PointF, angle: Float): Boolean {
        return angleBetween(v0, v1) > angle
    }

    /**
     *  Image uses a cache bitmap, this draws the background to the cache.
     */
    fun redraw() {
        clearCanvas(bitmapCanvas)
        if (showHint) {
            drawHint(bitmapCanvas)
        }
    }

    /**
     *  Creates a new cache bitmap when the view changes
     */
    fun resizeCache() {
        // Bitmap.createBitmap rejects a zero width or height, so the old cache is kept until the
        // view has a size.
        if (view.width == 0 || view.height == 0) return
        view.bitmapCache = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        bitmapCanvas = Canvas(view.bitmapCache)
        redraw()
    }

    /**
     * Render signature hint into the given canvas
     * */
    fun drawHint(canvas: Canvas) {
        // The hint fills the lower half of the view, inset by a tenth on each side; a 1000 × 600
        // view gives (100, 300, 900, 600).
        val rect = RectF(
            view.width / 10f,
            view.height / 2f,
            (view.width * 9f) / 10f,
            view.height.toFloat()
        )
        val arrowIcon = ResizeIcons()
        arrowIcon.drawArrowIcon(canvas, rect, ResizeIcons.ContentMode.AspectFit)
    }

    /**
     * Clear signature from Canvas
     */
    fun clearCanvas(canvas: Canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    }

    fun drawStrokes(canvas: Canvas, strokes: List<List<T1SignaturePoint>>, penColor: Int, drawEndCap: Boolean, drawAllStrokes: Boolean) {

        // Since this is a shared singleton, this is keeping a persistent Paint object around
        // instead of creating a new one every time this method is called which may get triggered
        // each time we add a new signature point.  We shouldn't care about whatever state it was
        // previously in since we are setting all its properties anyways :)
        val paint = PaintHolder.paint
        paint.reset()
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE
        paint.color = penColor

        for ((s, stroke) in strokes.withIndex()) {
            if (!drawAllStrokes && s < strokes.size - 1) {
                continue
            }

            val strokeSize = stroke.size

            for ((p, point) in stroke.withIndex()) {

                // Only the last two points are visited, which redraws the previous segment and
                // adds the newest one.
                if (!drawAllStrokes && strokeSize > 2 && p < strokeSize - 2) {
                    continue
                }

                if (p == 0) {
                    // 'p' is the first point
                    path.reset()
                    path.moveTo(point.location.x, point.location.y)
                    paint.strokeWidth = point.diameter
                    // The 0.001 offset gives the path a length, so the round cap paints a dot of
                    // the point's diameter.
                    path.lineTo(point.location.x + 0.001f, point.location.y + 0.001f)
                    canvas.drawPath(path, paint)
                } else if (p == 1) {
                    // 'p' is the second point
                    val prevPoint = stroke[p - 1]
                    val p0 = prevPoint.location
                    val p1 = point.location
                    // c0 is halfway to the second point and c1 a quarter of the way, so this
                    // opening piece ends where the next point's midpoint curve begins.
                    val c0 = midpoint(p1, p0)
                    val c1 = midpoint(c0, p0)
                    val width = (prevPoint.diameter + point.diameter) / 2

                    if (strokeSize == 2 && drawEndCap) {
                        // 'p' is the second and last point, drawing end cap
                        path.reset()
                        path.moveTo(p0.x, p0.y)
                        paint.strokeWidth = width
                        path.lineTo(c0.x, c0.y)
                        canvas.drawPath(path, paint)
                    } else {
                        // 'p' is the second point and not last point
                        val path = buildSegmentPath(p0, c0, prevPoint.diameter, width, c1, c1)
                        paint.style = Paint.Style.FILL
                        canvas.drawPath(path, paint)
                        paint.style = Paint.Style.STROKE
                    }
                } else if (p >= 2) {
                    // 'p' is at least the third point
                    val prevPrevPoint = stroke[p - 2]
                    val prevPoint = stroke[p - 1]
                    val p0 = prevPrevPoint.location
                    val p1 = prevPoint.location
                    val p2 = point.location
                    val c0 = midpoint(p0, p1)
                    val c1 = midpoint(p1, p2)
                    val width0 = (prevPrevPoint.diameter + prevPoint.diameter) / 2
                    val width1 = (prevPoint.diameter + point.diameter) / 2
                    // Each control point lies halfway from p1 toward a midpoint, which is a
                    // quarter of the way toward the neighbouring sample.
                    val cp0 = PointF(
                        p1.x + (c0.x - p1.x) * 0.5f,
                        p1.y + (c0.y - p1.y) * 0.5f
                    )
                    var cp1 = PointF(
                        p1.x + (c1.x - p1.x) * 0.5f,
                        p1.y + (c1.y - p1.y) * 0.5f
                    )
                    // cp1 = p1 + (p2 - p1) / 4 equals p2 only when p1 and p2 coincide, in which
                    // case cp0 is reused.
                    if (cp1 == p2) {
                        cp1 = cp0
                    }
                    // Each arm is a quarter of the sample spacing, so samples under 2 px apart
                    // count as short; a spacing of 1.6 px gives an arm of 0.4.
                    val isShortEdge = abs(distance(c0, cp0)) < 0.5f || abs(distance(c1, cp1)) < 0.5f

                    if (isSharpTurn(prevPoint.velocity, point.velocity, cornerAngle) || isShortEdge) {
                        // use a plain stroked curve
                        path.reset()
                        path.moveTo(c0.x, c0.y)
                        paint.strokeWidth = minOf(width0, width1)
                        path.cubicTo(cp0.x, cp0.y, cp1.x, cp1.y, c1.x, c1.y)
                        canvas.drawPath(path, paint)
                    } else {
                        // create glyph for power curve
                        val path = buildSegmentPath(c0, c1, width0, width1, cp0, cp1)
                        paint.style = Paint.Style.FILL
                        canvas.drawPath(path, paint)
                        paint.style = Paint.Style.STROKE
                    }

                    if ((drawEndCap || drawAllStrokes) && p == strokeSize - 1) {
                        // 'p' is the last point, build end cap path
                        path.reset()
                        path.moveTo(c1.x, c1.y)
                        paint.strokeWidth = width1
                        // The control points equal the endpoints, so this is a straight line from
                        // the last midpoint to the final sample, covering the gap the midpoint
                        // scheme leaves.
                        path.cubicTo(c1.x, c1.y, p2.x, p2.y, p2.x, p2.y)
                        canvas.drawPath(path, paint)
                    }
                }
            }
        }

        // View.invalidate must run on the UI thread, so off it the bitmap is updated but no redraw
        // is requested.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return
        }
        if (drawAllStrokes) {
            view.invalidate(Rect(0, 0, view.width, view.height))
        } else if (strokes.size != 0) {
            val startPointIndex = if (strokes.last().size > 2) strokes.last().size - 3 else 0
            val lastPoint = strokes.last().last()
            val previousPoint = strokes.last()[startPointIndex]
            val left = minOf(lastPoint.location.x, previousPoint.location.x)
            val top = minOf(lastPoint.location.y, previousPoint.location.y)
            val right = maxOf(
                strokes.last().last().location.x,
                strokes.last()[startPointIndex].location.x
            )
            val bottom = maxOf(
                strokes.last().last().location.y,
                strokes.last()[startPointIndex].location.y
            )
            val boundingBox = Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
            // Grows the box by the larger radius plus 10 px. Points (100, 100) and (120, 90) with
            // diameters 6 and 4 give a radius of 13 and a box of (87, 77, 133, 113).
            val radius = (maxOf(lastPoint.diameter, previousPoint.diameter) / 2 + 10).toInt()
            boundingBox.inset(-radius, -radius)
            view.invalidate(boundingBox)
        }
    }

    fun renderStrokes(strokes: List<List<T1SignaturePoint>>, color: Int, drawEndCap: Boolean, drawAllStrokes: Boolean) {
        drawStrokes(bitmapCanvas, strokes, color, drawEndCap, drawAllStrokes)
    }

    /**
     * redraw clears the cache, so drawn strokes disappear until they are rendered again in full.
     */
    fun setShowHint(value: Boolean) {
        showHint = value
        redraw()
    }

    /**
     *  Singleton holding a Paint that is reused across draw calls
     */
    private object PaintHolder {
        val paint = Paint()
    }


}
