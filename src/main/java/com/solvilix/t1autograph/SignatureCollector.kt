/*
 * Turns touch samples into strokes of T1SignaturePoint, giving each point an id, a velocity and a
 * smoothed diameter, and passes the growing stroke list to a SignatureRenderer for incremental
 * drawing. addPoint opens a stroke through beginStroke when none is open, and endStroke closes it.
 * All paths go through appendPoint, which needs previousPoint to still hold the prior point while
 * the diameter is computed. The drawing flag marks an open stroke, and undo only removes that open
 * stroke.
 */
package com.solvilix.t1autograph

import android.app.Activity
import android.graphics.Color
import android.graphics.PointF
import kotlin.math.hypot

class SignatureCollector(private val view: T1CanvasView, context: Activity) {

    val strokes = mutableListOf<MutableList<T1SignaturePoint>>()
    val renderer: SignatureRenderer = SignatureRenderer(view)
    private var currentStroke = mutableListOf<T1SignaturePoint>()
    private var previousPoint = T1SignaturePoint(null, 0)
    // the stored width is scaled by the display density
    var baseWidth = 4.0f
        set(value) { field = value * density }
    var thinning = 0.85f
        set(value) { field = value }
    private var velocityRange = 0.234f
    private var drawing = false
    private var nextId: Long = 100
    private val redoStrokes = mutableListOf<MutableList<T1SignaturePoint>>()

    var penColor: Int = Color.BLACK
    var dpi = 420.0f // replaced by the display's xdpi when it reports more than 50
        private set
    private var density = 1.0f

    init {
        if (context.resources.displayMetrics.xdpi > 50.0f) {
            dpi = context.resources.displayMetrics.xdpi
        }
        density = context.resources.displayMetrics.density
        baseWidth = 4.0f
    }

    /**
     * The line thins with speed and moves only a third of the way from the previous diameter. With
     * pressure 0, baseWidth 4, thinning 0.85 and a speed at or above velocityRange, w0 is 4 and w1
     * is 4 - 0.85 * 4 = 0.6. After a previous diameter of 4, the result is (0.6 + 8) / 3 ≈ 2.87.
     */
    fun computeDiameter(point: T1SignaturePoint): Float {
        val speed = minOf(hypot(point.velocity.x, point.velocity.y) / velocityRange, 1.0f)
        val pressureWidth = point.pressure * 3.0f
        val w0 = pressureWidth + baseWidth
        val w1 = w0 - speed * thinning * (w0 - pressureWidth / 2.0f)
        return maxOf((w1 + 2.0f * previousPoint.diameter) / 3.0f, 0.0f)
    }

    /**
     * Erase the redo buffer
     */
    fun clearRedoStack() {
        redoStrokes.clear()
        renderStrokes(true, false)
    }

    fun redrawAll() {
        renderer.redraw()
        renderStrokes(true, true)
    }

    fun clearSignature() {
        undo()
        strokes.clear()
        redoStrokes.clear()
        redrawAll()
    }

    fun reset() {
        clearSignature()
        renderer.resizeCache()
    }

    fun undo() {
        if (drawing) {
            // The open stroke is the last entry of strokes, because beginStroke appends it there.
            strokes.removeAt(strokes.size - 1)
            drawing = false
            redrawAll()
        }
    }

    fun endStroke(point: T1SignaturePoint) {
        if (!drawing) return
        point.updateVelocityAndAccelerationWithPreviousPoint(previousPoint, dpi)
        point.acceleration = PointF(0.0f, 0.0f)
        appendPoint(point)
        previousPoint = point
        clearRedoStack()
        drawing = false
    }

    fun addPoint(point: T1SignaturePoint) {
        if (!drawing) {
            beginStroke(point)
            return
        }
        // Points timestamped at most 2 after the previous point are dropped before any state
        // changes.
        if (isDuplicate(point, previousPoint)) return
        if (currentStroke.size > 0) {
            point.updateVelocityAndAccelerationWithPreviousPoint(previousPoint, dpi)
        }
        appendPoint(point)
        previousPoint = point
    }

    fun appendPoint(point: T1SignaturePoint) {
        // Ids start at 100 and rise by one per appended point across all strokes.
        point.id = nextId
        nextId++
        point.diameter = computeDiameter(point)
        currentStroke.add(point)
        renderStrokes(false, false)
    }

    fun renderStrokes(drawEndCap: Boolean, drawAllStrokes: Boolean) {
        renderer.renderStrokes(strokes, penColor, drawEndCap, drawAllStrokes)
    }

    fun isDuplicate(point: T1SignaturePoint, other: T1SignaturePoint): Boolean {
        return point.timestamp - other.timestamp <= 2
    }

    fun beginStroke(point: T1SignaturePoint) {
        // A stroke that is still open is first rendered with its end cap, while it is still the
        // last entry of strokes.
        if (drawing) {
            clearRedoStack()
        }
        drawing = true
        currentStroke = mutableListOf()
        strokes.add(currentStroke)
        // Seeds a starting diameter so computeDiameter does not blend the first point toward zero.
        if (previousPoint.diameter == 0.0f) {
            previousPoint.diameter = baseWidth * 2 / 3
        }
        // The timestamp is matched to the first point, which beginStroke appends directly because
        // it would otherwise count as a duplicate.
        previousPoint.timestamp = point.timestamp
        appendPoint(point)
        previousPoint = point
    }
}
